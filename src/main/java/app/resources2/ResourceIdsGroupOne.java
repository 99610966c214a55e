package app.resources2;

// Generated resource identifiers.
public abstract class ResourceIdsGroupOne {
    /**
     * Each field's name repeats its own value, so code that looks an identifier up by name gets
     * that same number back; a changed value must come with a renamed field.
     */
    public static int res_2131492928 = 2131492928;
    /**
     * Fields are static but not final, so a reference to one is read when it runs rather than
     * fixed at compile time, and any code may reassign it for every caller.
     */
    public static int res_2131493040 = 2131493040;
    /**
     * These values are far apart and unordered, so no code should work out one identifier by
     * adding an offset to another.
     */
    public static int res_2131493097 = 2131493097;
    public static int res_2131493162 = 2131493162;
    public static int res_2131493223 = 2131493223;
    public static int res_2131493294 = 2131493294;
    public static int res_2131493375 = 2131493375;
    /**
     * Field order here follows no numeric order, so sorting or bisecting by declaration position
     * gives no useful result.
     */
    public static int res_2131492929 = 2131492929;
    public static int res_2131493041 = 2131493041;
    public static int res_2131493098 = 2131493098;
    public static int res_2131493163 = 2131493163;
    public static int res_2131493224 = 2131493224;
    public static int res_2131493296 = 2131493296;
    public static int res_2131493376 = 2131493376;
    /**
     * Values in this file are not contiguous, so a range check such as first to last would also
     * accept numbers with no field.
     */
    public static int res_2131492931 = 2131492931;
    public static int res_2131493042 = 2131493042;
    public static int res_2131493099 = 2131493099;
    public static int res_2131493164 = 2131493164;
    public static int res_2131493225 = 2131493225;
    public static int res_2131493297 = 2131493297;
    public static int res_2131493377 = 2131493377;
    public static int res_2131492932 = 2131492932;
    public static int res_2131493043 = 2131493043;
    public static int res_2131493100 = 2131493100;
    public static int res_2131493165 = 2131493165;
    public static int res_2131493226 = 2131493226;
    public static int res_2131493298 = 2131493298;
    public static int res_2131493378 = 2131493378;
    public static int res_2131492933 = 2131492933;
    public static int res_2131493044 = 2131493044;
    public static int res_2131493101 = 2131493101;
    public static int res_2131493166 = 2131493166;
    public static int res_2131493227 = 2131493227;
    public static int res_2131493299 = 2131493299;
    public static int res_2131493379 = 2131493379;
    /**
     * The class is abstract and declares only statics, so reading a field needs no instance.
     */
    public static int res_2131492934 = 2131492934;
    public static int res_2131493045 = 2131493045;
    public static int res_2131493104 = 2131493104;
    public static int res_2131493167 = 2131493167;
    public static int res_2131493228 = 2131493228;
    public static int res_2131493301 = 2131493301;
    public static int res_2131493380 = 2131493380;
    public static int res_2131492935 = 2131492935;
    public static int res_2131493046 = 2131493046;
    public static int res_2131493105 = 2131493105;
    public static int res_2131493169 = 2131493169;
    public static int res_2131493230 = 2131493230;
    public static int res_2131493305 = 2131493305;
    public static int res_2131493381 = 2131493381;
    public static int res_2131492936 = 2131492936;
    public static int res_2131493048 = 2131493048;
    public static int res_2131493106 = 2131493106;
    public static int res_2131493170 = 2131493170;
    public static int res_2131493231 = 2131493231;
    public static int res_2131493307 = 2131493307;
    public static int res_2131493382 = 2131493382;
    public static int res_2131492937 = 2131492937;
    public static int res_2131493049 = 2131493049;
    public static int res_2131493107 = 2131493107;
    public static int res_2131493171 = 2131493171;
    public static int res_2131493232 = 2131493232;
    public static int res_2131493309 = 2131493309;
    public static int res_2131493383 = 2131493383;
    public static int res_2131492938 = 2131492938;
    public static int res_2131493050 = 2131493050;
    public static int res_2131493108 = 2131493108;
    public static int res_2131493172 = 2131493172;
    public static int res_2131493233 = 2131493233;
    public static int res_2131493310 = 2131493310;
    public static int res_2131493384 = 2131493384;
    public static int res_2131492939 = 2131492939;
    public static int res_2131493051 = 2131493051;
    public static int res_2131493109 = 2131493109;
    public static int res_2131493173 = 2131493173;
    public static int res_2131493236 = 2131493236;
    public static int res_2131493311 = 2131493311;
    public static int res_2131493385 = 2131493385;
    public static int res_2131492940 = 2131492940;
    public static int res_2131493052 = 2131493052;
    public static int res_2131493110 = 2131493110;
    public static int res_2131493174 = 2131493174;
    public static int res_2131493238 = 2131493238;
    public static int res_2131493312 = 2131493312;
    public static int res_2131493386 = 2131493386;
    public static int res_2131492941 = 2131492941;
    public static int res_2131493053 = 2131493053;
    public static int res_2131493111 = 2131493111;
    public static int res_2131493176 = 2131493176;
    public static int res_2131493241 = 2131493241;
    public static int res_2131493313 = 2131493313;
    /**
     * Values rise to 2131493470 while the smallest is 2131492892, so every value in this file fits
     * the range 2131492892 to 2131493470.
     */
    public static int res_2131493453 = 2131493453;
    public static int res_2131492942 = 2131492942;
    public static int res_2131493054 = 2131493054;
    public static int res_2131493112 = 2131493112;
    public static int res_2131493178 = 2131493178;
    public static int res_2131493242 = 2131493242;
    public static int res_2131493314 = 2131493314;
    public static int res_2131493454 = 2131493454;
    public static int res_2131492943 = 2131492943;
    public static int res_2131493056 = 2131493056;
    public static int res_2131493113 = 2131493113;
    public static int res_2131493179 = 2131493179;
    public static int res_2131493243 = 2131493243;
    public static int res_2131493316 = 2131493316;
    public static int res_2131493457 = 2131493457;
    public static int res_2131492944 = 2131492944;
    public static int res_2131493057 = 2131493057;
    public static int res_2131493114 = 2131493114;
    public static int res_2131493180 = 2131493180;
    public static int res_2131493244 = 2131493244;
    public static int res_2131493317 = 2131493317;
    public static int res_2131493458 = 2131493458;
    public static int res_2131492945 = 2131492945;
    public static int res_2131493058 = 2131493058;
    public static int res_2131493115 = 2131493115;
    public static int res_2131493181 = 2131493181;
    public static int res_2131493245 = 2131493245;
    public static int res_2131493318 = 2131493318;
    public static int res_2131493460 = 2131493460;
    public static int res_2131492946 = 2131492946;
    public static int res_2131493059 = 2131493059;
    public static int res_2131493117 = 2131493117;
    public static int res_2131493183 = 2131493183;
    public static int res_2131493246 = 2131493246;
    public static int res_2131493319 = 2131493319;
    public static int res_2131493461 = 2131493461;
    public static int res_2131492947 = 2131492947;
    public static int res_2131493060 = 2131493060;
    public static int res_2131493118 = 2131493118;
    public static int res_2131493184 = 2131493184;
    public static int res_2131493247 = 2131493247;
    public static int res_2131493321 = 2131493321;
    public static int res_2131493466 = 2131493466;
    public static int res_2131492948 = 2131492948;
    public static int res_2131493061 = 2131493061;
    public static int res_2131493119 = 2131493119;
    public static int res_2131493185 = 2131493185;
    public static int res_2131493248 = 2131493248;
    public static int res_2131493323 = 2131493323;
    public static int res_2131493468 = 2131493468;
    public static int res_2131492949 = 2131492949;
    public static int res_2131493062 = 2131493062;
    public static int res_2131493125 = 2131493125;
    public static int res_2131493186 = 2131493186;
    public static int res_2131493249 = 2131493249;
    public static int res_2131493324 = 2131493324;
    public static int res_2131493469 = 2131493469;
    public static int res_2131492950 = 2131492950;
    public static int res_2131493064 = 2131493064;
    public static int res_2131493126 = 2131493126;
    public static int res_2131493187 = 2131493187;
    public static int res_2131493250 = 2131493250;
    public static int res_2131493326 = 2131493326;
    public static int res_2131493470 = 2131493470;
    public static int res_2131492951 = 2131492951;
    public static int res_2131493065 = 2131493065;
    public static int res_2131493127 = 2131493127;
    public static int res_2131493188 = 2131493188;
    public static int res_2131493252 = 2131493252;
    public static int res_2131493327 = 2131493327;
    /**
     * From here on the rows hold six fields, not seven, so the interleaving shifts; position in a
     * row carries no meaning.
     */
    public static int res_2131492952 = 2131492952;
    public static int res_2131493066 = 2131493066;
    public static int res_2131493128 = 2131493128;
    public static int res_2131493190 = 2131493190;
    public static int res_2131493253 = 2131493253;
    public static int res_2131493328 = 2131493328;
    public static int res_2131492953 = 2131492953;
    public static int res_2131493067 = 2131493067;
    public static int res_2131493129 = 2131493129;
    public static int res_2131493193 = 2131493193;
    public static int res_2131493255 = 2131493255;
    public static int res_2131493329 = 2131493329;
    public static int res_2131492954 = 2131492954;
    public static int res_2131493068 = 2131493068;
    public static int res_2131493130 = 2131493130;
    public static int res_2131493194 = 2131493194;
    public static int res_2131493256 = 2131493256;
    public static int res_2131493331 = 2131493331;
    /**
     * 2131492892 is the smallest value in this file even though it appears late; a search for the
     * minimum must scan every field.
     */
    public static int res_2131492892 = 2131492892;
    public static int res_2131492955 = 2131492955;
    public static int res_2131493069 = 2131493069;
    public static int res_2131493131 = 2131493131;
    public static int res_2131493195 = 2131493195;
    public static int res_2131493257 = 2131493257;
    public static int res_2131493332 = 2131493332;
    public static int res_2131492893 = 2131492893;
    public static int res_2131492956 = 2131492956;
    public static int res_2131493070 = 2131493070;
    public static int res_2131493133 = 2131493133;
    public static int res_2131493196 = 2131493196;
    public static int res_2131493258 = 2131493258;
    public static int res_2131493336 = 2131493336;
    public static int res_2131492895 = 2131492895;
    /**
     * The values jump from 2131492956 to 2131493005, so numbers between them have no field in this
     * class.
     */
    public static int res_2131493005 = 2131493005;
    public static int res_2131493071 = 2131493071;
    public static int res_2131493134 = 2131493134;
    public static int res_2131493197 = 2131493197;
    public static int res_2131493260 = 2131493260;
    public static int res_2131493337 = 2131493337;
    public static int res_2131492896 = 2131492896;
    public static int res_2131493006 = 2131493006;
    public static int res_2131493072 = 2131493072;
    public static int res_2131493135 = 2131493135;
    public static int res_2131493199 = 2131493199;
    public static int res_2131493261 = 2131493261;
    public static int res_2131493339 = 2131493339;
    public static int res_2131492897 = 2131492897;
    public static int res_2131493007 = 2131493007;
    public static int res_2131493073 = 2131493073;
    public static int res_2131493136 = 2131493136;
    public static int res_2131493200 = 2131493200;
    public static int res_2131493262 = 2131493262;
    public static int res_2131493340 = 2131493340;
    public static int res_2131492898 = 2131492898;
    public static int res_2131493008 = 2131493008;
    public static int res_2131493074 = 2131493074;
    public static int res_2131493137 = 2131493137;
    public static int res_2131493201 = 2131493201;
    public static int res_2131493263 = 2131493263;
    public static int res_2131493344 = 2131493344;
    public static int res_2131492899 = 2131492899;
    public static int res_2131493009 = 2131493009;
    public static int res_2131493075 = 2131493075;
    public static int res_2131493138 = 2131493138;
    public static int res_2131493202 = 2131493202;
    public static int res_2131493267 = 2131493267;
    public static int res_2131493347 = 2131493347;
    public static int res_2131492900 = 2131492900;
    public static int res_2131493010 = 2131493010;
    public static int res_2131493076 = 2131493076;
    public static int res_2131493139 = 2131493139;
    public static int res_2131493203 = 2131493203;
    public static int res_2131493268 = 2131493268;
    public static int res_2131493348 = 2131493348;
    public static int res_2131492901 = 2131492901;
    public static int res_2131493017 = 2131493017;
    public static int res_2131493077 = 2131493077;
    public static int res_2131493140 = 2131493140;
    public static int res_2131493204 = 2131493204;
    public static int res_2131493269 = 2131493269;
    public static int res_2131493349 = 2131493349;
    public static int res_2131492902 = 2131492902;
    public static int res_2131493019 = 2131493019;
    public static int res_2131493078 = 2131493078;
    public static int res_2131493141 = 2131493141;
    public static int res_2131493205 = 2131493205;
    public static int res_2131493270 = 2131493270;
    public static int res_2131493351 = 2131493351;
    public static int res_2131492903 = 2131492903;
    public static int res_2131493020 = 2131493020;
    public static int res_2131493079 = 2131493079;
    public static int res_2131493142 = 2131493142;
    public static int res_2131493206 = 2131493206;
    public static int res_2131493273 = 2131493273;
    public static int res_2131493352 = 2131493352;
    public static int res_2131492904 = 2131492904;
    public static int res_2131493021 = 2131493021;
    public static int res_2131493080 = 2131493080;
    public static int res_2131493143 = 2131493143;
    public static int res_2131493207 = 2131493207;
    public static int res_2131493274 = 2131493274;
    public static int res_2131493354 = 2131493354;
    public static int res_2131492905 = 2131492905;
    public static int res_2131493022 = 2131493022;
    public static int res_2131493081 = 2131493081;
    public static int res_2131493144 = 2131493144;
    public static int res_2131493208 = 2131493208;
    public static int res_2131493276 = 2131493276;
    public static int res_2131493355 = 2131493355;
    public static int res_2131492907 = 2131492907;
    public static int res_2131493023 = 2131493023;
    public static int res_2131493082 = 2131493082;
    public static int res_2131493145 = 2131493145;
    public static int res_2131493209 = 2131493209;
    public static int res_2131493277 = 2131493277;
    public static int res_2131493356 = 2131493356;
    public static int res_2131492908 = 2131492908;
    public static int res_2131493024 = 2131493024;
    public static int res_2131493083 = 2131493083;
    public static int res_2131493146 = 2131493146;
    public static int res_2131493210 = 2131493210;
    public static int res_2131493278 = 2131493278;
    public static int res_2131493357 = 2131493357;
    public static int res_2131492909 = 2131492909;
    public static int res_2131493025 = 2131493025;
    public static int res_2131493084 = 2131493084;
    public static int res_2131493147 = 2131493147;
    public static int res_2131493211 = 2131493211;
    public static int res_2131493279 = 2131493279;
    public static int res_2131493358 = 2131493358;
    public static int res_2131492910 = 2131492910;
    public static int res_2131493026 = 2131493026;
    public static int res_2131493085 = 2131493085;
    public static int res_2131493150 = 2131493150;
    public static int res_2131493213 = 2131493213;
    public static int res_2131493280 = 2131493280;
    public static int res_2131493359 = 2131493359;
    public static int res_2131492912 = 2131492912;
    public static int res_2131493029 = 2131493029;
    public static int res_2131493086 = 2131493086;
    public static int res_2131493151 = 2131493151;
    public static int res_2131493214 = 2131493214;
    public static int res_2131493281 = 2131493281;
    public static int res_2131493360 = 2131493360;
    /**
     * The values jump from 2131492912 to 2131492920, so 2131492913 through 2131492919 have no
     * field here.
     */
    public static int res_2131492920 = 2131492920;
    public static int res_2131493030 = 2131493030;
    public static int res_2131493088 = 2131493088;
    public static int res_2131493152 = 2131493152;
    public static int res_2131493215 = 2131493215;
    public static int res_2131493282 = 2131493282;
    public static int res_2131493361 = 2131493361;
    public static int res_2131492921 = 2131492921;
    public static int res_2131493031 = 2131493031;
    public static int res_2131493089 = 2131493089;
    public static int res_2131493153 = 2131493153;
    public static int res_2131493216 = 2131493216;
    public static int res_2131493283 = 2131493283;
    public static int res_2131493366 = 2131493366;
    public static int res_2131492922 = 2131492922;
    public static int res_2131493033 = 2131493033;
    public static int res_2131493091 = 2131493091;
    public static int res_2131493154 = 2131493154;
    public static int res_2131493217 = 2131493217;
    public static int res_2131493284 = 2131493284;
    public static int res_2131493367 = 2131493367;
    public static int res_2131492923 = 2131492923;
    public static int res_2131493034 = 2131493034;
    public static int res_2131493092 = 2131493092;
    public static int res_2131493155 = 2131493155;
    public static int res_2131493218 = 2131493218;
    public static int res_2131493285 = 2131493285;
    public static int res_2131493368 = 2131493368;
    public static int res_2131492924 = 2131492924;
    public static int res_2131493035 = 2131493035;
    public static int res_2131493093 = 2131493093;
    public static int res_2131493156 = 2131493156;
    public static int res_2131493219 = 2131493219;
    public static int res_2131493287 = 2131493287;
    public static int res_2131493370 = 2131493370;
    public static int res_2131492925 = 2131492925;
    public static int res_2131493036 = 2131493036;
    public static int res_2131493094 = 2131493094;
    public static int res_2131493158 = 2131493158;
    public static int res_2131493220 = 2131493220;
    public static int res_2131493288 = 2131493288;
    public static int res_2131493371 = 2131493371;
    public static int res_2131492926 = 2131492926;
    public static int res_2131493037 = 2131493037;
    public static int res_2131493095 = 2131493095;
    public static int res_2131493160 = 2131493160;
    public static int res_2131493221 = 2131493221;
    public static int res_2131493289 = 2131493289;
    public static int res_2131493373 = 2131493373;
    /**
     * Each field's value equals the number in its name; keep them equal when adding fields, since
     * readers may go by the name alone.
     */
    public static int res_2131492927 = 2131492927;
    public static int res_2131493039 = 2131493039;
    public static int res_2131493096 = 2131493096;
    public static int res_2131493161 = 2131493161;
    public static int res_2131493222 = 2131493222;
    public static int res_2131493292 = 2131493292;
    public static int res_2131493374 = 2131493374;
}
