/*
 * Holds 216 public static int fields, each a fixed integer that other code reads by name; none is
 * final, so an assignment elsewhere changes what every reader sees. The names run through lower
 * and upper letters with no suffix or with suffix 0, 1, 2 or 3. Most values form one unbroken run:
 * from resIdLowerD (2131821162) to resIdLowerC3 (2131821369) each integer appears exactly once,
 * 208 in all. Within that run each suffix fills all lower letters in order and then all upper
 * letters, so value order does not follow the order in which the fields are declared.
 */
package app.resourceids;

public abstract class ResourceIdsB {
    /**
     * The first three values are not consecutive: resIdLowerB is twelve above resIdLowerA, and
     * resIdLowerC is 28 above resIdLowerB.
     */
    public static int resIdLowerA = 2131820577;
    public static int resIdLowerB = 2131820589;
    public static int resIdLowerC = 2131820617;
    /**
     * The unbroken run starts here, with resIdLowerD to resIdLowerL taking 2131821162 to
     * 2131821170; resIdLowerM picks up at 2131821171 further down.
     */
    public static int resIdLowerD = 2131821162;
    public static int resIdLowerE = 2131821163;
    public static int resIdLowerF = 2131821164;
    public static int resIdLowerG = 2131821165;
    public static int resIdLowerH = 2131821166;
    public static int resIdLowerI = 2131821167;
    public static int resIdLowerJ = 2131821168;
    public static int resIdLowerK = 2131821169;
    public static int resIdLowerL = 2131821170;

    /**
     * This suffix-0 block is declared early, but its values, 2131821211 to 2131821222, come right
     * after resIdUpperZ (2131821210).
     */
    public static int resIdLowerA0 = 2131821211;
    public static int resIdLowerB0 = 2131821212;
    public static int resIdLowerC0 = 2131821213;
    public static int resIdLowerD0 = 2131821214;
    public static int resIdLowerE0 = 2131821215;
    public static int resIdLowerF0 = 2131821216;
    public static int resIdLowerG0 = 2131821217;
    public static int resIdLowerH0 = 2131821218;
    public static int resIdLowerI0 = 2131821219;
    public static int resIdLowerJ0 = 2131821220;
    public static int resIdLowerK0 = 2131821221;
    public static int resIdLowerL0 = 2131821222;

    /**
     * Continues resIdLowerL by one, so resIdLowerM is 2131821171 and resIdLowerZ ends at
     * 2131821184, fourteen fields in all.
     */
    public static int resIdLowerM = 2131821171;
    public static int resIdLowerN = 2131821172;
    public static int resIdLowerO = 2131821173;
    public static int resIdLowerP = 2131821174;
    public static int resIdLowerQ = 2131821175;
    public static int resIdLowerR = 2131821176;
    public static int resIdLowerS = 2131821177;
    public static int resIdLowerT = 2131821178;
    public static int resIdLowerU = 2131821179;
    public static int resIdLowerV = 2131821180;
    public static int resIdLowerW = 2131821181;
    public static int resIdLowerX = 2131821182;
    public static int resIdLowerY = 2131821183;
    public static int resIdLowerZ = 2131821184;

    /**
     * Continues resIdLowerL0 (2131821222): resIdLowerM0 is 2131821223 and resIdLowerZ0 is
     * 2131821236, the last lower field before the suffix-0 upper block.
     */
    public static int resIdLowerM0 = 2131821223;
    public static int resIdLowerN0 = 2131821224;
    public static int resIdLowerO0 = 2131821225;
    public static int resIdLowerP0 = 2131821226;
    public static int resIdLowerQ0 = 2131821227;
    public static int resIdLowerR0 = 2131821228;
    public static int resIdLowerS0 = 2131821229;
    public static int resIdLowerT0 = 2131821230;
    public static int resIdLowerU0 = 2131821231;
    public static int resIdLowerV0 = 2131821232;
    public static int resIdLowerW0 = 2131821233;
    public static int resIdLowerX0 = 2131821234;
    public static int resIdLowerY0 = 2131821235;
    public static int resIdLowerZ0 = 2131821236;

    /**
     * Upper letters without a suffix follow the last lower one: resIdLowerZ is 2131821184, so
     * resIdUpperA is 2131821185 and resIdUpperL is 2131821196.
     */
    public static int resIdUpperA = 2131821185;
    public static int resIdUpperB = 2131821186;
    public static int resIdUpperC = 2131821187;
    public static int resIdUpperD = 2131821188;
    public static int resIdUpperE = 2131821189;
    public static int resIdUpperF = 2131821190;
    public static int resIdUpperG = 2131821191;
    public static int resIdUpperH = 2131821192;
    public static int resIdUpperI = 2131821193;
    public static int resIdUpperJ = 2131821194;
    public static int resIdUpperK = 2131821195;
    public static int resIdUpperL = 2131821196;

    /**
     * Starts one past resIdLowerZ0 (2131821236); the blank line before resIdUpperD0 does not mark
     * a break in the values.
     */
    public static int resIdUpperA0 = 2131821237;
    public static int resIdUpperB0 = 2131821238;
    public static int resIdUpperC0 = 2131821239;

    public static int resIdUpperD0 = 2131821240;
    public static int resIdUpperE0 = 2131821241;
    public static int resIdUpperF0 = 2131821242;
    public static int resIdUpperG0 = 2131821243;
    public static int resIdUpperH0 = 2131821244;
    public static int resIdUpperI0 = 2131821245;
    public static int resIdUpperJ0 = 2131821246;
    public static int resIdUpperK0 = 2131821247;
    public static int resIdUpperL0 = 2131821248;


    /**
     * Resumes from resIdUpperL (2131821196); only M to R sit here, and S to Z follow after the
     * suffix-0 fields in between.
     */
    public static int resIdUpperM = 2131821197;
    public static int resIdUpperN = 2131821198;
    public static int resIdUpperO = 2131821199;
    public static int resIdUpperP = 2131821200;
    public static int resIdUpperQ = 2131821201;
    public static int resIdUpperR = 2131821202;

    /**
     * Continues resIdUpperL0 (2131821248) with six values, 2131821249 to 2131821254.
     */
    public static int resIdUpperM0 = 2131821249;
    public static int resIdUpperN0 = 2131821250;
    public static int resIdUpperO0 = 2131821251;
    public static int resIdUpperP0 = 2131821252;
    public static int resIdUpperQ0 = 2131821253;
    public static int resIdUpperR0 = 2131821254;

    /**
     * Picks up from resIdUpperR (2131821202); resIdUpperZ at 2131821210 is the integer just below
     * resIdLowerA0.
     */
    public static int resIdUpperS = 2131821203;
    public static int resIdUpperT = 2131821204;
    public static int resIdUpperU = 2131821205;
    public static int resIdUpperV = 2131821206;
    public static int resIdUpperW = 2131821207;
    public static int resIdUpperX = 2131821208;
    public static int resIdUpperY = 2131821209;
    public static int resIdUpperZ = 2131821210;

    /**
     * Ends the suffix-0 round at 2131821262; the next integer, 2131821263, belongs to
     * resIdLowerA1, declared further down.
     */
    public static int resIdUpperS0 = 2131821255;
    public static int resIdUpperT0 = 2131821256;
    public static int resIdUpperU0 = 2131821257;
    public static int resIdUpperV0 = 2131821258;
    public static int resIdUpperW0 = 2131821259;
    public static int resIdUpperX0 = 2131821260;
    public static int resIdUpperY0 = 2131821261;
    public static int resIdUpperZ0 = 2131821262;

    /**
     * Each suffix round spans 52 values, 26 lower then 26 upper: resIdLowerA1 is 2131821263, so
     * resIdUpperA1 is 2131821263 + 26 = 2131821289.
     */
    public static int resIdUpperA1 = 2131821289;
    public static int resIdUpperB1 = 2131821290;
    public static int resIdUpperC1 = 2131821291;
    public static int resIdUpperD1 = 2131821292;
    public static int resIdUpperE1 = 2131821293;
    public static int resIdUpperF1 = 2131821294;
    public static int resIdUpperG1 = 2131821295;
    public static int resIdUpperH1 = 2131821296;
    public static int resIdUpperI1 = 2131821297;
    public static int resIdUpperJ1 = 2131821298;
    public static int resIdUpperK1 = 2131821299;
    public static int resIdUpperL1 = 2131821300;

    /**
     * resIdUpperZ1 ends at 2131821314, and 2131821315 goes to resIdLowerA2 below, not to a
     * suffix-2 upper field.
     */
    public static int resIdUpperM1 = 2131821301;
    public static int resIdUpperN1 = 2131821302;
    public static int resIdUpperO1 = 2131821303;
    public static int resIdUpperP1 = 2131821304;
    public static int resIdUpperQ1 = 2131821305;
    public static int resIdUpperR1 = 2131821306;
    public static int resIdUpperS1 = 2131821307;
    public static int resIdUpperT1 = 2131821308;
    public static int resIdUpperU1 = 2131821309;
    public static int resIdUpperV1 = 2131821310;
    public static int resIdUpperW1 = 2131821311;
    public static int resIdUpperX1 = 2131821312;
    public static int resIdUpperY1 = 2131821313;
    public static int resIdUpperZ1 = 2131821314;

    /**
     * Suffix-2 upper fields start at 2131821341, which is resIdLowerA2 (2131821315) plus 26, one
     * for each suffix-2 lower field.
     */
    public static int resIdUpperA2 = 2131821341;
    public static int resIdUpperB2 = 2131821342;
    public static int resIdUpperC2 = 2131821343;
    public static int resIdUpperD2 = 2131821344;
    public static int resIdUpperE2 = 2131821345;
    public static int resIdUpperF2 = 2131821346;
    public static int resIdUpperG2 = 2131821347;
    public static int resIdUpperH2 = 2131821348;
    public static int resIdUpperI2 = 2131821349;
    public static int resIdUpperJ2 = 2131821350;
    public static int resIdUpperK2 = 2131821351;
    public static int resIdUpperL2 = 2131821352;

    /**
     * resIdUpperM2 to resIdUpperZ2 take 2131821353 to 2131821366, and the run then carries on into
     * resIdLowerA3.
     */
    public static int resIdUpperM2 = 2131821353;
    public static int resIdUpperN2 = 2131821354;
    public static int resIdUpperO2 = 2131821355;
    public static int resIdUpperP2 = 2131821356;
    public static int resIdUpperQ2 = 2131821357;
    public static int resIdUpperR2 = 2131821358;
    public static int resIdUpperS2 = 2131821359;
    public static int resIdUpperT2 = 2131821360;
    public static int resIdUpperU2 = 2131821361;
    public static int resIdUpperV2 = 2131821362;
    public static int resIdUpperW2 = 2131821363;
    public static int resIdUpperX2 = 2131821364;
    public static int resIdUpperY2 = 2131821365;
    public static int resIdUpperZ2 = 2131821366;



    /**
     * The suffix-1 lower block sits after the suffix-2 upper fields in the text, yet it starts at
     * 2131821263, one past resIdUpperZ0 and 52 above resIdLowerA0.
     */
    public static int resIdLowerA1 = 2131821263;
    public static int resIdLowerB1 = 2131821264;
    public static int resIdLowerC1 = 2131821265;
    public static int resIdLowerD1 = 2131821266;
    public static int resIdLowerE1 = 2131821267;
    public static int resIdLowerF1 = 2131821268;
    public static int resIdLowerG1 = 2131821269;
    public static int resIdLowerH1 = 2131821270;
    public static int resIdLowerI1 = 2131821271;
    public static int resIdLowerJ1 = 2131821272;
    public static int resIdLowerK1 = 2131821273;
    public static int resIdLowerL1 = 2131821274;

    /**
     * Fills 2131821275 to 2131821288, and resIdUpperA1 takes the next integer.
     */
    public static int resIdLowerM1 = 2131821275;
    public static int resIdLowerN1 = 2131821276;
    public static int resIdLowerO1 = 2131821277;
    public static int resIdLowerP1 = 2131821278;
    public static int resIdLowerQ1 = 2131821279;
    public static int resIdLowerR1 = 2131821280;
    public static int resIdLowerS1 = 2131821281;
    public static int resIdLowerT1 = 2131821282;
    public static int resIdLowerU1 = 2131821283;
    public static int resIdLowerV1 = 2131821284;
    public static int resIdLowerW1 = 2131821285;
    public static int resIdLowerX1 = 2131821286;
    public static int resIdLowerY1 = 2131821287;
    public static int resIdLowerZ1 = 2131821288;

    /**
     * Starts at 2131821315, one past resIdUpperZ1, so the suffix-2 lower values sit between the
     * suffix-1 and suffix-2 upper blocks.
     */
    public static int resIdLowerA2 = 2131821315;
    public static int resIdLowerB2 = 2131821316;
    public static int resIdLowerC2 = 2131821317;
    public static int resIdLowerD2 = 2131821318;
    public static int resIdLowerE2 = 2131821319;
    public static int resIdLowerF2 = 2131821320;
    public static int resIdLowerG2 = 2131821321;
    public static int resIdLowerH2 = 2131821322;
    public static int resIdLowerI2 = 2131821323;
    public static int resIdLowerJ2 = 2131821324;
    public static int resIdLowerK2 = 2131821325;
    public static int resIdLowerL2 = 2131821326;

    /**
     * Ends at 2131821340, directly below resIdUpperA2 (2131821341).
     */
    public static int resIdLowerM2 = 2131821327;
    public static int resIdLowerN2 = 2131821328;
    public static int resIdLowerO2 = 2131821329;
    public static int resIdLowerP2 = 2131821330;
    public static int resIdLowerQ2 = 2131821331;
    public static int resIdLowerR2 = 2131821332;
    public static int resIdLowerS2 = 2131821333;
    public static int resIdLowerT2 = 2131821334;
    public static int resIdLowerU2 = 2131821335;
    public static int resIdLowerV2 = 2131821336;
    public static int resIdLowerW2 = 2131821337;
    public static int resIdLowerX2 = 2131821338;
    public static int resIdLowerY2 = 2131821339;
    public static int resIdLowerZ2 = 2131821340;

    /**
     * resIdLowerA3 to resIdLowerC3 (2131821367 to 2131821369) close the unbroken run that began at
     * resIdLowerD.
     */
    public static int resIdLowerA3 = 2131821367;
    public static int resIdLowerB3 = 2131821368;
    public static int resIdLowerC3 = 2131821369;
    /**
     * From here the values leave gaps: resIdLowerD3 is eight above resIdLowerC3, steps of 2, 8 and
     * 6 lead to resIdLowerG3, and resIdLowerH3 is one more.
     */
    public static int resIdLowerD3 = 2131821377;
    public static int resIdLowerE3 = 2131821379;
    public static int resIdLowerF3 = 2131821387;
    public static int resIdLowerG3 = 2131821393;
    public static int resIdLowerH3 = 2131821394;
}
