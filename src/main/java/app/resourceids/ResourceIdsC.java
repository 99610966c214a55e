/*
 * Three public static, non-final int fields; resIdLowerA and resIdLowerB hold consecutive values.
 */
package app.resourceids;

public abstract class ResourceIdsC {
    public static int resIdLowerA = 2131886084;
    public static int resIdLowerB = 2131886085;
    public static int resIdLowerC = 2131886875;
}
