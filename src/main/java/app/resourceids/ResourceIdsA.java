/*
 * Holds twenty-one public static int fields, each a fixed integer that other code reads by name
 * through the abstract class. None is final, so an assignment elsewhere changes the value every
 * reader sees.
 */
package app.resourceids;

public abstract class ResourceIdsA {
    public static int resIdLowerA = 2131492894;
    public static int resIdLowerB = 2131492913;
    public static int resIdLowerC = 2131492915;
    public static int resIdLowerD = 2131492916;
    public static int resIdLowerE = 2131492917;
    public static int resIdLowerF = 2131492918;
    public static int resIdLowerG = 2131492919;
    /**
     * resIdLowerH through resIdLowerM climb by one, and 2131492965 is skipped before resIdLowerN.
     */
    public static int resIdLowerH = 2131492959;
    public static int resIdLowerI = 2131492960;
    public static int resIdLowerJ = 2131492961;
    public static int resIdLowerK = 2131492962;
    public static int resIdLowerL = 2131492963;

    public static int resIdLowerM = 2131492964;
    public static int resIdLowerN = 2131492966;
    public static int resIdLowerO = 2131492967;
    public static int resIdLowerP = 2131492968;
    public static int resIdLowerQ = 2131492976;
    public static int resIdLowerR = 2131493013;
    public static int resIdLowerS = 2131493014;
    public static int resIdLowerT = 2131493102;
    public static int resIdLowerU = 2131493122;
}
