/*
 * Defines resource identifiers as public static int fields on an abstract class with no instance
 * members and no methods, so callers read them as ResourceIds3.name. The first block has 836
 * fields whose values are hexadecimal literals and whose names repeat those literals. The second
 * block has 480 fields whose values are copied from the imported R class: 469 from R.string and 11
 * from R.id. All values are assigned when the class is initialized, which happens on the first
 * access to any of its fields. None of the fields is final, so a caller may reassign one, and
 * every later read in the same class loader sees the new value.
 */
package app.resources2;

import com.prisario.gallery.R;

/**
 * Being abstract, the class cannot be created with new ResourceIds3(). It has no constructor or
 * instance state to build in any case. A subclass would only add a second name for the same
 * fields, because a static field exists once per class that declares it, not once per subclass.
 */
public abstract class ResourceIds3 {

	/**
	 * Each name in this block is resource followed by the eight lowercase hex digits of its own
	 * value. For example, this field is 0x7f11001b, which is 2131820571 in decimal, and the
	 * decimal form is what Integer.toString prints. Nothing checks that a name and its literal
	 * agree, so editing one without the other leaves a name that no longer matches its value.
	 */
	public static int resource7f11001b = 0x7f11001b;

	/**
	 * Values rise from one field to the next, so a value can be found by scanning in order. This
	 * field follows 0x7f11001b with a step of four, so 0x7f11001c through 0x7f11001e have no field
	 * in this class.
	 */
	public static int resource7f11001f = 0x7f11001f;

	/**
	 * The fields are neither final nor volatile. Under the Java memory model, a write to one of
	 * them from one thread is not guaranteed to be visible to another thread unless some other
	 * synchronization orders the two accesses.
	 */
	public static int resource7f110023 = 0x7f110023;

	/**
	 * These fields are not final, so they are not constant expressions. Java therefore rejects
	 * them as case labels in a switch, and code that dispatches on one of these values has to
	 * compare with == or use if and else.
	 */
	public static int resource7f110024 = 0x7f110024;

	public static int resource7f110026 = 0x7f110026;

	public static int resource7f110029 = 0x7f110029;

	public static int resource7f11002a = 0x7f11002a;

	public static int resource7f11002c = 0x7f11002c;

	/**
	 * The step from 0x7f11002c to 0x7f11004c skips 31 values, 0x7f11002d through 0x7f11004b.
	 * Looking up any of those values by field name here fails to compile, because no such name is
	 * declared.
	 */
	public static int resource7f11004c = 0x7f11004c;

	public static int resource7f11004e = 0x7f11004e;

	public static int resource7f11004f = 0x7f11004f;

	public static int resource7f110051 = 0x7f110051;

	public static int resource7f110053 = 0x7f110053;

	public static int resource7f110057 = 0x7f110057;

	public static int resource7f11005b = 0x7f11005b;

	public static int resource7f11005c = 0x7f11005c;

	public static int resource7f11005d = 0x7f11005d;

	/**
	 * Starts a run of nine consecutive values, 0x7f11005f through 0x7f110067, with one field for
	 * every value in between. The run ends where 0x7f11006a follows 0x7f110067.
	 */
	public static int resource7f11005f = 0x7f11005f;

	public static int resource7f110060 = 0x7f110060;

	public static int resource7f110061 = 0x7f110061;

	public static int resource7f110062 = 0x7f110062;

	public static int resource7f110063 = 0x7f110063;

	public static int resource7f110064 = 0x7f110064;

	public static int resource7f110065 = 0x7f110065;

	public static int resource7f110066 = 0x7f110066;

	public static int resource7f110067 = 0x7f110067;

	public static int resource7f11006a = 0x7f11006a;

	/**
	 * The step from 0x7f11006a to 0x7f110072 leaves seven values without fields, 0x7f11006b
	 * through 0x7f110071.
	 */
	public static int resource7f110072 = 0x7f110072;

	public static int resource7f110073 = 0x7f110073;

	public static int resource7f110075 = 0x7f110075;

	public static int resource7f110076 = 0x7f110076;

	public static int resource7f110077 = 0x7f110077;

	public static int resource7f110078 = 0x7f110078;

	public static int resource7f11007a = 0x7f11007a;

	public static int resource7f11007b = 0x7f11007b;

	public static int resource7f11007c = 0x7f11007c;

	public static int resource7f11007d = 0x7f11007d;

	public static int resource7f110080 = 0x7f110080;

	public static int resource7f110082 = 0x7f110082;

	public static int resource7f110084 = 0x7f110084;

	/**
	 * Each literal fits in a positive int. The top byte of every value here is 0x7f, which is
	 * below 0x80, so the sign bit is clear and no literal wraps to a negative number.
	 */
	public static int resource7f11008c = 0x7f11008c;

	public static int resource7f11008d = 0x7f11008d;

	public static int resource7f11008f = 0x7f11008f;

	public static int resource7f110091 = 0x7f110091;

	public static int resource7f110092 = 0x7f110092;

	public static int resource7f110093 = 0x7f110093;

	public static int resource7f110095 = 0x7f110095;

	public static int resource7f110096 = 0x7f110096;

	public static int resource7f110097 = 0x7f110097;

	public static int resource7f110098 = 0x7f110098;

	public static int resource7f110099 = 0x7f110099;

	public static int resource7f11009a = 0x7f11009a;

	public static int resource7f11009b = 0x7f11009b;

	/**
	 * The step from 0x7f11009b to 0x7f1100a4 skips eight values. A scan in ascending order can
	 * stop as soon as it passes the target, because the values are strictly increasing.
	 */
	public static int resource7f1100a4 = 0x7f1100a4;

	public static int resource7f1100a5 = 0x7f1100a5;

	public static int resource7f1100a6 = 0x7f1100a6;

	public static int resource7f1100a8 = 0x7f1100a8;

	public static int resource7f1100aa = 0x7f1100aa;

	public static int resource7f1100ab = 0x7f1100ab;

	public static int resource7f1100ac = 0x7f1100ac;

	public static int resource7f1100ad = 0x7f1100ad;

	public static int resource7f1100b3 = 0x7f1100b3;

	/**
	 * The step from 0x7f1100b3 to 0x7f1100c1 skips 13 values. The run 0x7f1100c1 through
	 * 0x7f1100c7 that begins here is then complete.
	 */
	public static int resource7f1100c1 = 0x7f1100c1;

	public static int resource7f1100c2 = 0x7f1100c2;

	public static int resource7f1100c3 = 0x7f1100c3;

	public static int resource7f1100c4 = 0x7f1100c4;

	public static int resource7f1100c5 = 0x7f1100c5;

	public static int resource7f1100c6 = 0x7f1100c6;

	public static int resource7f1100c7 = 0x7f1100c7;

	public static int resource7f1100ce = 0x7f1100ce;

	public static int resource7f1100cf = 0x7f1100cf;

	public static int resource7f1100d0 = 0x7f1100d0;

	public static int resource7f1100d1 = 0x7f1100d1;

	public static int resource7f1100d2 = 0x7f1100d2;

	public static int resource7f1100d3 = 0x7f1100d3;

	public static int resource7f1100d4 = 0x7f1100d4;

	public static int resource7f1100d6 = 0x7f1100d6;

	public static int resource7f1100d7 = 0x7f1100d7;

	public static int resource7f1100d8 = 0x7f1100d8;

	/**
	 * Follows 0x7f1100d8 after a step of 33, so the 32 values 0x7f1100d9 through 0x7f1100f8 have
	 * no field here.
	 */
	public static int resource7f1100f9 = 0x7f1100f9;

	public static int resource7f1100fa = 0x7f1100fa;

	public static int resource7f1100fb = 0x7f1100fb;

	public static int resource7f1100fc = 0x7f1100fc;

	public static int resource7f1100fe = 0x7f1100fe;

	/**
	 * The hex digits carry here, from resource7f1100fe to resource7f110100, with no field for
	 * 0x7f1100ff. Every name keeps eight digits because every literal is written with eight, so
	 * sorting the names as text gives the same order as sorting the values.
	 */
	public static int resource7f110100 = 0x7f110100;

	public static int resource7f110101 = 0x7f110101;

	public static int resource7f110103 = 0x7f110103;

	public static int resource7f110104 = 0x7f110104;

	public static int resource7f110105 = 0x7f110105;

	public static int resource7f110106 = 0x7f110106;

	public static int resource7f110107 = 0x7f110107;

	public static int resource7f110109 = 0x7f110109;

	public static int resource7f11010f = 0x7f11010f;

	public static int resource7f110110 = 0x7f110110;

	public static int resource7f110111 = 0x7f110111;

	public static int resource7f110112 = 0x7f110112;

	public static int resource7f110113 = 0x7f110113;

	public static int resource7f110116 = 0x7f110116;

	public static int resource7f110117 = 0x7f110117;

	public static int resource7f110118 = 0x7f110118;

	public static int resource7f110119 = 0x7f110119;

	public static int resource7f11011a = 0x7f11011a;

	public static int resource7f11011b = 0x7f11011b;

	public static int resource7f11011e = 0x7f11011e;

	/**
	 * Field names are unique Java identifiers, and no two fields in this block share a value. This
	 * follows from the values strictly increasing, so an int taken from this block maps back to
	 * exactly one name.
	 */
	public static int resource7f110121 = 0x7f110121;

	public static int resource7f110124 = 0x7f110124;

	public static int resource7f110125 = 0x7f110125;

	public static int resource7f110129 = 0x7f110129;

	public static int resource7f11012b = 0x7f11012b;

	public static int resource7f110130 = 0x7f110130;

	public static int resource7f110132 = 0x7f110132;

	public static int resource7f110134 = 0x7f110134;

	public static int resource7f110135 = 0x7f110135;

	public static int resource7f110136 = 0x7f110136;

	public static int resource7f110137 = 0x7f110137;

	public static int resource7f11013a = 0x7f11013a;

	public static int resource7f11013b = 0x7f11013b;

	public static int resource7f11013c = 0x7f11013c;

	public static int resource7f110146 = 0x7f110146;

	public static int resource7f110147 = 0x7f110147;

	/**
	 * The step from 0x7f110147 to 0x7f110155 skips 13 values. Adding a field for one of them means
	 * placing it between these two lines to keep the ascending order that scanning relies on.
	 */
	public static int resource7f110155 = 0x7f110155;

	public static int resource7f110156 = 0x7f110156;

	public static int resource7f11015b = 0x7f11015b;

	public static int resource7f11015c = 0x7f11015c;

	public static int resource7f11015d = 0x7f11015d;

	public static int resource7f11015f = 0x7f11015f;

	public static int resource7f110160 = 0x7f110160;

	public static int resource7f110161 = 0x7f110161;

	public static int resource7f110162 = 0x7f110162;

	public static int resource7f110164 = 0x7f110164;

	public static int resource7f110165 = 0x7f110165;

	public static int resource7f110166 = 0x7f110166;

	public static int resource7f110167 = 0x7f110167;

	public static int resource7f11016d = 0x7f11016d;

	public static int resource7f11016e = 0x7f11016e;

	public static int resource7f11016f = 0x7f11016f;

	public static int resource7f110170 = 0x7f110170;

	public static int resource7f110171 = 0x7f110171;

	public static int resource7f110172 = 0x7f110172;

	public static int resource7f110173 = 0x7f110173;

	public static int resource7f110174 = 0x7f110174;

	public static int resource7f110175 = 0x7f110175;

	public static int resource7f110177 = 0x7f110177;

	public static int resource7f110178 = 0x7f110178;

	public static int resource7f110179 = 0x7f110179;

	public static int resource7f11017a = 0x7f11017a;

	public static int resource7f11017d = 0x7f11017d;

	public static int resource7f11017e = 0x7f11017e;

	public static int resource7f11017f = 0x7f11017f;

	public static int resource7f110180 = 0x7f110180;

	public static int resource7f110181 = 0x7f110181;

	public static int resource7f110182 = 0x7f110182;

	/**
	 * The step from 0x7f110182 to 0x7f11018b leaves eight values without fields.
	 */
	public static int resource7f11018b = 0x7f11018b;

	public static int resource7f11018c = 0x7f11018c;

	public static int resource7f11018f = 0x7f11018f;

	public static int resource7f110191 = 0x7f110191;

	public static int resource7f110192 = 0x7f110192;

	public static int resource7f110193 = 0x7f110193;

	/**
	 * Follows 0x7f110193 after a step of 17. The values 0x7f110194 through 0x7f1101a3 have no
	 * field here.
	 */
	public static int resource7f1101a4 = 0x7f1101a4;

	public static int resource7f1101a6 = 0x7f1101a6;

	public static int resource7f1101a8 = 0x7f1101a8;

	/**
	 * Starts the longest unbroken run in the block, from 0x7f1101aa through 0x7f11024a. The run
	 * holds 161 fields, one for each value, since 0x24a minus 0x1aa is 0xa0, which is 160, plus
	 * one.
	 */
	public static int resource7f1101aa = 0x7f1101aa;

	public static int resource7f1101ab = 0x7f1101ab;

	public static int resource7f1101ac = 0x7f1101ac;

	public static int resource7f1101ad = 0x7f1101ad;

	public static int resource7f1101ae = 0x7f1101ae;

	public static int resource7f1101af = 0x7f1101af;

	public static int resource7f1101b0 = 0x7f1101b0;

	public static int resource7f1101b1 = 0x7f1101b1;

	public static int resource7f1101b2 = 0x7f1101b2;

	public static int resource7f1101b3 = 0x7f1101b3;

	public static int resource7f1101b4 = 0x7f1101b4;

	public static int resource7f1101b5 = 0x7f1101b5;

	public static int resource7f1101b6 = 0x7f1101b6;

	public static int resource7f1101b7 = 0x7f1101b7;

	public static int resource7f1101b8 = 0x7f1101b8;

	public static int resource7f1101b9 = 0x7f1101b9;

	public static int resource7f1101ba = 0x7f1101ba;

	public static int resource7f1101bb = 0x7f1101bb;

	public static int resource7f1101bc = 0x7f1101bc;

	public static int resource7f1101bd = 0x7f1101bd;

	public static int resource7f1101be = 0x7f1101be;

	public static int resource7f1101bf = 0x7f1101bf;

	public static int resource7f1101c0 = 0x7f1101c0;

	public static int resource7f1101c1 = 0x7f1101c1;

	public static int resource7f1101c2 = 0x7f1101c2;

	public static int resource7f1101c3 = 0x7f1101c3;

	public static int resource7f1101c4 = 0x7f1101c4;

	public static int resource7f1101c5 = 0x7f1101c5;

	public static int resource7f1101c6 = 0x7f1101c6;

	public static int resource7f1101c7 = 0x7f1101c7;

	public static int resource7f1101c8 = 0x7f1101c8;

	public static int resource7f1101c9 = 0x7f1101c9;

	public static int resource7f1101ca = 0x7f1101ca;

	public static int resource7f1101cb = 0x7f1101cb;

	public static int resource7f1101cc = 0x7f1101cc;

	/**
	 * Still inside the unbroken run that began at 0x7f1101aa. Within that run the field for a
	 * value v sits at position v minus 0x7f1101aa from the start of the run, so 0x7f1101cd is at
	 * position 35.
	 */
	public static int resource7f1101cd = 0x7f1101cd;

	public static int resource7f1101ce = 0x7f1101ce;

	public static int resource7f1101cf = 0x7f1101cf;

	public static int resource7f1101d0 = 0x7f1101d0;

	public static int resource7f1101d1 = 0x7f1101d1;

	public static int resource7f1101d2 = 0x7f1101d2;

	public static int resource7f1101d3 = 0x7f1101d3;

	public static int resource7f1101d4 = 0x7f1101d4;

	public static int resource7f1101d5 = 0x7f1101d5;

	public static int resource7f1101d6 = 0x7f1101d6;

	public static int resource7f1101d7 = 0x7f1101d7;

	public static int resource7f1101d8 = 0x7f1101d8;

	public static int resource7f1101d9 = 0x7f1101d9;

	public static int resource7f1101da = 0x7f1101da;

	public static int resource7f1101db = 0x7f1101db;

	public static int resource7f1101dc = 0x7f1101dc;

	public static int resource7f1101dd = 0x7f1101dd;

	public static int resource7f1101de = 0x7f1101de;

	public static int resource7f1101df = 0x7f1101df;

	public static int resource7f1101e0 = 0x7f1101e0;

	public static int resource7f1101e1 = 0x7f1101e1;

	public static int resource7f1101e2 = 0x7f1101e2;

	public static int resource7f1101e3 = 0x7f1101e3;

	public static int resource7f1101e4 = 0x7f1101e4;

	public static int resource7f1101e5 = 0x7f1101e5;

	public static int resource7f1101e6 = 0x7f1101e6;

	public static int resource7f1101e7 = 0x7f1101e7;

	public static int resource7f1101e8 = 0x7f1101e8;

	public static int resource7f1101e9 = 0x7f1101e9;

	public static int resource7f1101ea = 0x7f1101ea;

	public static int resource7f1101eb = 0x7f1101eb;

	public static int resource7f1101ec = 0x7f1101ec;

	public static int resource7f1101ed = 0x7f1101ed;

	public static int resource7f1101ee = 0x7f1101ee;

	public static int resource7f1101ef = 0x7f1101ef;

	public static int resource7f1101f0 = 0x7f1101f0;

	public static int resource7f1101f1 = 0x7f1101f1;

	public static int resource7f1101f2 = 0x7f1101f2;

	public static int resource7f1101f3 = 0x7f1101f3;

	public static int resource7f1101f4 = 0x7f1101f4;

	public static int resource7f1101f5 = 0x7f1101f5;

	public static int resource7f1101f6 = 0x7f1101f6;

	public static int resource7f1101f7 = 0x7f1101f7;

	public static int resource7f1101f8 = 0x7f1101f8;

	public static int resource7f1101f9 = 0x7f1101f9;

	public static int resource7f1101fa = 0x7f1101fa;

	public static int resource7f1101fb = 0x7f1101fb;

	public static int resource7f1101fc = 0x7f1101fc;

	public static int resource7f1101fd = 0x7f1101fd;

	public static int resource7f1101fe = 0x7f1101fe;

	public static int resource7f1101ff = 0x7f1101ff;

	/**
	 * The unbroken run crosses from 0x7f1101ff to 0x7f110200 here. The name changes in three
	 * digits but the step in value is still one.
	 */
	public static int resource7f110200 = 0x7f110200;

	public static int resource7f110201 = 0x7f110201;

	public static int resource7f110202 = 0x7f110202;

	public static int resource7f110203 = 0x7f110203;

	public static int resource7f110204 = 0x7f110204;

	public static int resource7f110205 = 0x7f110205;

	public static int resource7f110206 = 0x7f110206;

	public static int resource7f110207 = 0x7f110207;

	public static int resource7f110208 = 0x7f110208;

	public static int resource7f110209 = 0x7f110209;

	public static int resource7f11020a = 0x7f11020a;

	public static int resource7f11020b = 0x7f11020b;

	public static int resource7f11020c = 0x7f11020c;

	public static int resource7f11020d = 0x7f11020d;

	public static int resource7f11020e = 0x7f11020e;

	public static int resource7f11020f = 0x7f11020f;

	public static int resource7f110210 = 0x7f110210;

	public static int resource7f110211 = 0x7f110211;

	public static int resource7f110212 = 0x7f110212;

	public static int resource7f110213 = 0x7f110213;

	public static int resource7f110214 = 0x7f110214;

	public static int resource7f110215 = 0x7f110215;

	public static int resource7f110216 = 0x7f110216;

	public static int resource7f110217 = 0x7f110217;

	public static int resource7f110218 = 0x7f110218;

	public static int resource7f110219 = 0x7f110219;

	public static int resource7f11021a = 0x7f11021a;

	public static int resource7f11021b = 0x7f11021b;

	public static int resource7f11021c = 0x7f11021c;

	public static int resource7f11021d = 0x7f11021d;

	public static int resource7f11021e = 0x7f11021e;

	public static int resource7f11021f = 0x7f11021f;

	public static int resource7f110220 = 0x7f110220;

	public static int resource7f110221 = 0x7f110221;

	public static int resource7f110222 = 0x7f110222;

	public static int resource7f110223 = 0x7f110223;

	public static int resource7f110224 = 0x7f110224;

	public static int resource7f110225 = 0x7f110225;

	public static int resource7f110226 = 0x7f110226;

	public static int resource7f110227 = 0x7f110227;

	public static int resource7f110228 = 0x7f110228;

	public static int resource7f110229 = 0x7f110229;

	public static int resource7f11022a = 0x7f11022a;

	public static int resource7f11022b = 0x7f11022b;

	public static int resource7f11022c = 0x7f11022c;

	public static int resource7f11022d = 0x7f11022d;

	public static int resource7f11022e = 0x7f11022e;

	public static int resource7f11022f = 0x7f11022f;

	public static int resource7f110230 = 0x7f110230;

	public static int resource7f110231 = 0x7f110231;

	public static int resource7f110232 = 0x7f110232;

	public static int resource7f110233 = 0x7f110233;

	public static int resource7f110234 = 0x7f110234;

	public static int resource7f110235 = 0x7f110235;

	public static int resource7f110236 = 0x7f110236;

	public static int resource7f110237 = 0x7f110237;

	public static int resource7f110238 = 0x7f110238;

	public static int resource7f110239 = 0x7f110239;

	public static int resource7f11023a = 0x7f11023a;

	public static int resource7f11023b = 0x7f11023b;

	public static int resource7f11023c = 0x7f11023c;

	public static int resource7f11023d = 0x7f11023d;

	public static int resource7f11023e = 0x7f11023e;

	public static int resource7f11023f = 0x7f11023f;

	public static int resource7f110240 = 0x7f110240;

	public static int resource7f110241 = 0x7f110241;

	public static int resource7f110242 = 0x7f110242;

	public static int resource7f110243 = 0x7f110243;

	public static int resource7f110244 = 0x7f110244;

	public static int resource7f110245 = 0x7f110245;

	public static int resource7f110246 = 0x7f110246;

	public static int resource7f110247 = 0x7f110247;

	public static int resource7f110248 = 0x7f110248;

	public static int resource7f110249 = 0x7f110249;

	/**
	 * Ends the 161-field run. The next field jumps to 0x7f110253, so 0x7f11024b through 0x7f110252
	 * have no field.
	 */
	public static int resource7f11024a = 0x7f11024a;

	public static int resource7f110253 = 0x7f110253;

	public static int resource7f110256 = 0x7f110256;

	public static int resource7f110257 = 0x7f110257;

	public static int resource7f110258 = 0x7f110258;

	public static int resource7f110259 = 0x7f110259;

	public static int resource7f11025b = 0x7f11025b;

	public static int resource7f11025d = 0x7f11025d;

	public static int resource7f11025e = 0x7f11025e;

	public static int resource7f11025f = 0x7f11025f;

	public static int resource7f110260 = 0x7f110260;

	public static int resource7f110261 = 0x7f110261;

	public static int resource7f110263 = 0x7f110263;

	public static int resource7f110264 = 0x7f110264;

	public static int resource7f110265 = 0x7f110265;

	public static int resource7f110267 = 0x7f110267;

	public static int resource7f110268 = 0x7f110268;

	public static int resource7f110269 = 0x7f110269;

	/**
	 * Follows 0x7f110269 after a step of 0xd1, which is 209. The 208 values from 0x7f11026a
	 * through 0x7f110339 have no field in this class.
	 */
	public static int resource7f11033a = 0x7f11033a;

	public static int resource7f11033e = 0x7f11033e;

	public static int resource7f110340 = 0x7f110340;

	/**
	 * The step from 0x7f110340 to 0x7f11035b skips 26 values.
	 */
	public static int resource7f11035b = 0x7f11035b;

	public static int resource7f11035c = 0x7f11035c;

	/**
	 * Starts a run of 19 consecutive values, 0x7f11035e through 0x7f110370. The run is broken only
	 * after 0x7f110370, when the next field is 0x7f110373.
	 */
	public static int resource7f11035e = 0x7f11035e;

	public static int resource7f11035f = 0x7f11035f;

	public static int resource7f110360 = 0x7f110360;

	public static int resource7f110361 = 0x7f110361;

	public static int resource7f110362 = 0x7f110362;

	public static int resource7f110363 = 0x7f110363;

	public static int resource7f110364 = 0x7f110364;

	public static int resource7f110365 = 0x7f110365;

	public static int resource7f110366 = 0x7f110366;

	public static int resource7f110367 = 0x7f110367;

	public static int resource7f110368 = 0x7f110368;

	public static int resource7f110369 = 0x7f110369;

	public static int resource7f11036a = 0x7f11036a;

	public static int resource7f11036b = 0x7f11036b;

	public static int resource7f11036c = 0x7f11036c;

	public static int resource7f11036d = 0x7f11036d;

	public static int resource7f11036e = 0x7f11036e;

	public static int resource7f11036f = 0x7f11036f;

	public static int resource7f110370 = 0x7f110370;

	public static int resource7f110373 = 0x7f110373;

	public static int resource7f110374 = 0x7f110374;

	public static int resource7f110377 = 0x7f110377;

	public static int resource7f11037c = 0x7f11037c;

	public static int resource7f11037e = 0x7f11037e;

	public static int resource7f11037f = 0x7f11037f;

	public static int resource7f110380 = 0x7f110380;

	public static int resource7f110383 = 0x7f110383;

	public static int resource7f110385 = 0x7f110385;

	public static int resource7f110389 = 0x7f110389;

	public static int resource7f11038a = 0x7f11038a;

	public static int resource7f11038c = 0x7f11038c;

	public static int resource7f11038e = 0x7f11038e;

	public static int resource7f11038f = 0x7f11038f;

	public static int resource7f110390 = 0x7f110390;

	public static int resource7f110391 = 0x7f110391;

	public static int resource7f110392 = 0x7f110392;

	public static int resource7f110393 = 0x7f110393;

	public static int resource7f110394 = 0x7f110394;

	public static int resource7f110396 = 0x7f110396;

	public static int resource7f110397 = 0x7f110397;

	public static int resource7f110399 = 0x7f110399;

	public static int resource7f11039a = 0x7f11039a;

	public static int resource7f11039c = 0x7f11039c;

	public static int resource7f11039d = 0x7f11039d;

	public static int resource7f11039f = 0x7f11039f;

	public static int resource7f1103a0 = 0x7f1103a0;

	public static int resource7f1103a1 = 0x7f1103a1;

	public static int resource7f1103a2 = 0x7f1103a2;

	public static int resource7f1103a3 = 0x7f1103a3;

	public static int resource7f1103ab = 0x7f1103ab;

	public static int resource7f1103b0 = 0x7f1103b0;

	/**
	 * The step from 0x7f1103b0 to 0x7f1103bb leaves ten values without fields.
	 */
	public static int resource7f1103bb = 0x7f1103bb;

	public static int resource7f1103bc = 0x7f1103bc;

	public static int resource7f1103c0 = 0x7f1103c0;

	public static int resource7f1103c1 = 0x7f1103c1;

	public static int resource7f1103c2 = 0x7f1103c2;

	public static int resource7f1103c4 = 0x7f1103c4;

	public static int resource7f1103c5 = 0x7f1103c5;

	public static int resource7f1103c6 = 0x7f1103c6;

	public static int resource7f1103c7 = 0x7f1103c7;

	public static int resource7f1103cb = 0x7f1103cb;

	public static int resource7f1103d3 = 0x7f1103d3;

	public static int resource7f1103d4 = 0x7f1103d4;

	public static int resource7f1103d5 = 0x7f1103d5;

	public static int resource7f1103d6 = 0x7f1103d6;

	public static int resource7f1103d7 = 0x7f1103d7;

	public static int resource7f1103d8 = 0x7f1103d8;

	public static int resource7f1103d9 = 0x7f1103d9;

	public static int resource7f1103da = 0x7f1103da;

	public static int resource7f1103dd = 0x7f1103dd;

	public static int resource7f1103df = 0x7f1103df;

	public static int resource7f1103e2 = 0x7f1103e2;

	public static int resource7f1103e3 = 0x7f1103e3;

	public static int resource7f1103e4 = 0x7f1103e4;

	public static int resource7f1103e6 = 0x7f1103e6;

	public static int resource7f1103e8 = 0x7f1103e8;

	public static int resource7f1103f3 = 0x7f1103f3;

	public static int resource7f1103f4 = 0x7f1103f4;

	/**
	 * Follows 0x7f1103f4 after a step of 23, so the 22 values 0x7f1103f5 through 0x7f11040a have
	 * no field here.
	 */
	public static int resource7f11040b = 0x7f11040b;

	public static int resource7f11040d = 0x7f11040d;

	public static int resource7f110411 = 0x7f110411;

	public static int resource7f110412 = 0x7f110412;

	public static int resource7f110413 = 0x7f110413;

	public static int resource7f110414 = 0x7f110414;

	public static int resource7f110417 = 0x7f110417;

	public static int resource7f110419 = 0x7f110419;

	public static int resource7f11041e = 0x7f11041e;

	public static int resource7f110420 = 0x7f110420;

	public static int resource7f110421 = 0x7f110421;

	/**
	 * Starts a run of 13 consecutive values, 0x7f110424 through 0x7f110430, with one field for
	 * each value.
	 */
	public static int resource7f110424 = 0x7f110424;

	public static int resource7f110425 = 0x7f110425;

	public static int resource7f110426 = 0x7f110426;

	public static int resource7f110427 = 0x7f110427;

	public static int resource7f110428 = 0x7f110428;

	public static int resource7f110429 = 0x7f110429;

	public static int resource7f11042a = 0x7f11042a;

	public static int resource7f11042b = 0x7f11042b;

	public static int resource7f11042c = 0x7f11042c;

	public static int resource7f11042d = 0x7f11042d;

	public static int resource7f11042e = 0x7f11042e;

	public static int resource7f11042f = 0x7f11042f;

	public static int resource7f110430 = 0x7f110430;

	/**
	 * Follows 0x7f110430 after a step of 37. The 36 values 0x7f110431 through 0x7f110454 have no
	 * field here.
	 */
	public static int resource7f110455 = 0x7f110455;

	public static int resource7f110456 = 0x7f110456;

	public static int resource7f110458 = 0x7f110458;

	public static int resource7f110459 = 0x7f110459;

	public static int resource7f11045e = 0x7f11045e;

	public static int resource7f11045f = 0x7f11045f;

	public static int resource7f110460 = 0x7f110460;

	public static int resource7f110461 = 0x7f110461;

	public static int resource7f110462 = 0x7f110462;

	public static int resource7f110463 = 0x7f110463;

	public static int resource7f110464 = 0x7f110464;

	public static int resource7f110467 = 0x7f110467;

	public static int resource7f110468 = 0x7f110468;

	public static int resource7f11046a = 0x7f11046a;

	public static int resource7f11046b = 0x7f11046b;

	public static int resource7f11046d = 0x7f11046d;

	public static int resource7f11046e = 0x7f11046e;

	public static int resource7f11046f = 0x7f11046f;

	public static int resource7f110471 = 0x7f110471;

	public static int resource7f110472 = 0x7f110472;

	public static int resource7f110473 = 0x7f110473;

	public static int resource7f110474 = 0x7f110474;

	public static int resource7f110475 = 0x7f110475;

	public static int resource7f110478 = 0x7f110478;

	public static int resource7f11047a = 0x7f11047a;

	public static int resource7f11047b = 0x7f11047b;

	public static int resource7f11047c = 0x7f11047c;

	public static int resource7f110484 = 0x7f110484;

	public static int resource7f110486 = 0x7f110486;

	public static int resource7f110487 = 0x7f110487;

	public static int resource7f110488 = 0x7f110488;

	/**
	 * The step from 0x7f110488 to 0x7f110495 leaves 12 values without fields.
	 */
	public static int resource7f110495 = 0x7f110495;

	public static int resource7f110496 = 0x7f110496;

	public static int resource7f110497 = 0x7f110497;

	public static int resource7f110499 = 0x7f110499;

	public static int resource7f11049a = 0x7f11049a;

	public static int resource7f11049b = 0x7f11049b;

	public static int resource7f11049c = 0x7f11049c;

	public static int resource7f11049d = 0x7f11049d;

	public static int resource7f11049f = 0x7f11049f;

	public static int resource7f1104a0 = 0x7f1104a0;

	public static int resource7f1104a1 = 0x7f1104a1;

	public static int resource7f1104a2 = 0x7f1104a2;

	public static int resource7f1104a3 = 0x7f1104a3;

	public static int resource7f1104a6 = 0x7f1104a6;

	public static int resource7f1104a7 = 0x7f1104a7;

	public static int resource7f1104a9 = 0x7f1104a9;

	public static int resource7f1104ab = 0x7f1104ab;

	public static int resource7f1104ac = 0x7f1104ac;

	public static int resource7f1104ad = 0x7f1104ad;

	public static int resource7f1104ae = 0x7f1104ae;

	public static int resource7f1104b1 = 0x7f1104b1;

	public static int resource7f1104b3 = 0x7f1104b3;

	public static int resource7f1104b8 = 0x7f1104b8;

	public static int resource7f1104c1 = 0x7f1104c1;

	public static int resource7f1104c2 = 0x7f1104c2;

	public static int resource7f1104c3 = 0x7f1104c3;

	public static int resource7f1104c7 = 0x7f1104c7;

	public static int resource7f1104c8 = 0x7f1104c8;

	public static int resource7f1104c9 = 0x7f1104c9;

	public static int resource7f1104ca = 0x7f1104ca;

	public static int resource7f1104cc = 0x7f1104cc;

	public static int resource7f1104cd = 0x7f1104cd;

	public static int resource7f1104ce = 0x7f1104ce;

	public static int resource7f1104d2 = 0x7f1104d2;

	public static int resource7f1104d4 = 0x7f1104d4;

	public static int resource7f1104d5 = 0x7f1104d5;

	public static int resource7f1104db = 0x7f1104db;

	public static int resource7f1104dd = 0x7f1104dd;

	public static int resource7f1104de = 0x7f1104de;

	public static int resource7f1104df = 0x7f1104df;

	public static int resource7f1104e0 = 0x7f1104e0;

	public static int resource7f1104e1 = 0x7f1104e1;

	public static int resource7f1104e8 = 0x7f1104e8;

	public static int resource7f1104ea = 0x7f1104ea;

	/**
	 * The step from 0x7f1104ea to 0x7f1104f7 leaves 12 values without fields. The six fields that
	 * follow, through 0x7f1104fc, are consecutive.
	 */
	public static int resource7f1104f7 = 0x7f1104f7;

	public static int resource7f1104f8 = 0x7f1104f8;

	public static int resource7f1104f9 = 0x7f1104f9;

	public static int resource7f1104fa = 0x7f1104fa;

	public static int resource7f1104fb = 0x7f1104fb;

	public static int resource7f1104fc = 0x7f1104fc;

	public static int resource7f1104ff = 0x7f1104ff;

	/**
	 * The step from 0x7f1104ff to 0x7f110502 crosses the 0x500 boundary, leaving 0x7f110500 and
	 * 0x7f110501 without fields.
	 */
	public static int resource7f110502 = 0x7f110502;

	public static int resource7f110503 = 0x7f110503;

	public static int resource7f110504 = 0x7f110504;

	public static int resource7f110505 = 0x7f110505;

	public static int resource7f110506 = 0x7f110506;

	public static int resource7f110507 = 0x7f110507;

	public static int resource7f110508 = 0x7f110508;

	public static int resource7f110509 = 0x7f110509;

	public static int resource7f11050d = 0x7f11050d;

	public static int resource7f11050e = 0x7f11050e;

	public static int resource7f11050f = 0x7f11050f;

	public static int resource7f110513 = 0x7f110513;

	public static int resource7f110514 = 0x7f110514;

	public static int resource7f110515 = 0x7f110515;

	public static int resource7f110517 = 0x7f110517;

	public static int resource7f11051c = 0x7f11051c;

	public static int resource7f11051d = 0x7f11051d;

	public static int resource7f11051e = 0x7f11051e;

	public static int resource7f11051f = 0x7f11051f;

	public static int resource7f110520 = 0x7f110520;

	public static int resource7f110523 = 0x7f110523;

	public static int resource7f110526 = 0x7f110526;

	public static int resource7f110528 = 0x7f110528;

	public static int resource7f11052b = 0x7f11052b;

	public static int resource7f11052f = 0x7f11052f;

	public static int resource7f110531 = 0x7f110531;

	public static int resource7f110533 = 0x7f110533;

	public static int resource7f110535 = 0x7f110535;

	public static int resource7f110536 = 0x7f110536;

	public static int resource7f110537 = 0x7f110537;

	public static int resource7f110538 = 0x7f110538;

	public static int resource7f110539 = 0x7f110539;

	public static int resource7f11053a = 0x7f11053a;

	public static int resource7f11053b = 0x7f11053b;

	public static int resource7f11053d = 0x7f11053d;

	public static int resource7f110540 = 0x7f110540;

	public static int resource7f110542 = 0x7f110542;

	public static int resource7f110544 = 0x7f110544;

	public static int resource7f110545 = 0x7f110545;

	public static int resource7f110546 = 0x7f110546;

	public static int resource7f110548 = 0x7f110548;

	public static int resource7f110549 = 0x7f110549;

	public static int resource7f11054a = 0x7f11054a;

	public static int resource7f11054b = 0x7f11054b;

	public static int resource7f11054e = 0x7f11054e;

	public static int resource7f11054f = 0x7f11054f;

	public static int resource7f110551 = 0x7f110551;

	public static int resource7f110552 = 0x7f110552;

	/**
	 * The step from 0x7f110552 to 0x7f11055e leaves 11 values without fields.
	 */
	public static int resource7f11055e = 0x7f11055e;

	public static int resource7f11055f = 0x7f11055f;

	public static int resource7f110561 = 0x7f110561;

	public static int resource7f110562 = 0x7f110562;

	public static int resource7f110563 = 0x7f110563;

	public static int resource7f110564 = 0x7f110564;

	public static int resource7f110566 = 0x7f110566;

	public static int resource7f110567 = 0x7f110567;

	public static int resource7f110569 = 0x7f110569;

	public static int resource7f11056a = 0x7f11056a;

	public static int resource7f11056b = 0x7f11056b;

	public static int resource7f11056e = 0x7f11056e;

	public static int resource7f11056f = 0x7f11056f;

	public static int resource7f110570 = 0x7f110570;

	public static int resource7f110571 = 0x7f110571;

	public static int resource7f110573 = 0x7f110573;

	public static int resource7f110574 = 0x7f110574;

	public static int resource7f110577 = 0x7f110577;

	public static int resource7f110579 = 0x7f110579;

	public static int resource7f11057a = 0x7f11057a;

	public static int resource7f110580 = 0x7f110580;

	public static int resource7f110581 = 0x7f110581;

	public static int resource7f110582 = 0x7f110582;

	public static int resource7f110585 = 0x7f110585;

	public static int resource7f110586 = 0x7f110586;

	public static int resource7f110587 = 0x7f110587;

	public static int resource7f110588 = 0x7f110588;

	public static int resource7f110589 = 0x7f110589;

	public static int resource7f11058a = 0x7f11058a;

	public static int resource7f11058b = 0x7f11058b;

	public static int resource7f110592 = 0x7f110592;

	public static int resource7f110593 = 0x7f110593;

	public static int resource7f110594 = 0x7f110594;

	public static int resource7f110597 = 0x7f110597;

	/**
	 * The step from 0x7f110597 to 0x7f11059e leaves six values without fields.
	 */
	public static int resource7f11059e = 0x7f11059e;

	public static int resource7f1105a0 = 0x7f1105a0;

	public static int resource7f1105a1 = 0x7f1105a1;

	public static int resource7f1105a3 = 0x7f1105a3;

	public static int resource7f1105a4 = 0x7f1105a4;

	public static int resource7f1105a5 = 0x7f1105a5;

	public static int resource7f1105a6 = 0x7f1105a6;

	public static int resource7f1105a8 = 0x7f1105a8;

	public static int resource7f1105a9 = 0x7f1105a9;

	public static int resource7f1105ab = 0x7f1105ab;

	public static int resource7f1105b1 = 0x7f1105b1;

	public static int resource7f1105b3 = 0x7f1105b3;

	public static int resource7f1105b5 = 0x7f1105b5;

	public static int resource7f1105b7 = 0x7f1105b7;

	public static int resource7f1105b8 = 0x7f1105b8;

	public static int resource7f1105ba = 0x7f1105ba;

	public static int resource7f1105bc = 0x7f1105bc;

	public static int resource7f1105bd = 0x7f1105bd;

	public static int resource7f1105c2 = 0x7f1105c2;

	public static int resource7f1105c3 = 0x7f1105c3;

	public static int resource7f1105ce = 0x7f1105ce;

	public static int resource7f1105d0 = 0x7f1105d0;

	/**
	 * The step from 0x7f1105d0 to 0x7f1105df leaves 14 values without fields. This starts a run of
	 * six consecutive values that ends at 0x7f1105e4.
	 */
	public static int resource7f1105df = 0x7f1105df;

	public static int resource7f1105e0 = 0x7f1105e0;

	public static int resource7f1105e1 = 0x7f1105e1;

	public static int resource7f1105e2 = 0x7f1105e2;

	public static int resource7f1105e3 = 0x7f1105e3;

	public static int resource7f1105e4 = 0x7f1105e4;

	public static int resource7f1105e6 = 0x7f1105e6;

	public static int resource7f1105e7 = 0x7f1105e7;

	public static int resource7f1105e8 = 0x7f1105e8;

	public static int resource7f1105e9 = 0x7f1105e9;

	public static int resource7f1105ea = 0x7f1105ea;

	public static int resource7f1105ef = 0x7f1105ef;

	public static int resource7f1105f0 = 0x7f1105f0;

	public static int resource7f1105f1 = 0x7f1105f1;

	public static int resource7f1105f2 = 0x7f1105f2;

	public static int resource7f1105f5 = 0x7f1105f5;

	public static int resource7f1105f6 = 0x7f1105f6;

	public static int resource7f1105f7 = 0x7f1105f7;

	public static int resource7f1105f8 = 0x7f1105f8;

	public static int resource7f1105fd = 0x7f1105fd;

	public static int resource7f1105fe = 0x7f1105fe;

	public static int resource7f110601 = 0x7f110601;

	public static int resource7f110602 = 0x7f110602;

	public static int resource7f11060a = 0x7f11060a;

	public static int resource7f11060c = 0x7f11060c;

	public static int resource7f110611 = 0x7f110611;

	public static int resource7f110614 = 0x7f110614;

	public static int resource7f110615 = 0x7f110615;

	public static int resource7f110616 = 0x7f110616;

	public static int resource7f110618 = 0x7f110618;

	public static int resource7f110619 = 0x7f110619;

	public static int resource7f11061a = 0x7f11061a;

	public static int resource7f11061b = 0x7f11061b;

	public static int resource7f110624 = 0x7f110624;

	public static int resource7f110626 = 0x7f110626;

	public static int resource7f110629 = 0x7f110629;

	/**
	 * Starts a run of 13 consecutive values, 0x7f11062b through 0x7f110637.
	 */
	public static int resource7f11062b = 0x7f11062b;

	public static int resource7f11062c = 0x7f11062c;

	public static int resource7f11062d = 0x7f11062d;

	public static int resource7f11062e = 0x7f11062e;

	public static int resource7f11062f = 0x7f11062f;

	public static int resource7f110630 = 0x7f110630;

	public static int resource7f110631 = 0x7f110631;

	public static int resource7f110632 = 0x7f110632;

	public static int resource7f110633 = 0x7f110633;

	public static int resource7f110634 = 0x7f110634;

	public static int resource7f110635 = 0x7f110635;

	public static int resource7f110636 = 0x7f110636;

	public static int resource7f110637 = 0x7f110637;

	public static int resource7f110639 = 0x7f110639;

	public static int resource7f11063a = 0x7f11063a;

	public static int resource7f11063c = 0x7f11063c;

	public static int resource7f11063d = 0x7f11063d;

	public static int resource7f11063e = 0x7f11063e;

	public static int resource7f110641 = 0x7f110641;

	public static int resource7f110643 = 0x7f110643;

	public static int resource7f110646 = 0x7f110646;

	public static int resource7f11064d = 0x7f11064d;

	/**
	 * The step from 0x7f11064d to 0x7f110656 leaves eight values without fields.
	 */
	public static int resource7f110656 = 0x7f110656;

	public static int resource7f110657 = 0x7f110657;

	public static int resource7f110658 = 0x7f110658;

	public static int resource7f110659 = 0x7f110659;

	public static int resource7f11065a = 0x7f11065a;

	public static int resource7f11065b = 0x7f11065b;

	public static int resource7f11065e = 0x7f11065e;

	public static int resource7f110661 = 0x7f110661;

	public static int resource7f110664 = 0x7f110664;

	public static int resource7f110666 = 0x7f110666;

	public static int resource7f110667 = 0x7f110667;

	public static int resource7f110668 = 0x7f110668;

	public static int resource7f11066a = 0x7f11066a;

	public static int resource7f11066b = 0x7f11066b;

	public static int resource7f110670 = 0x7f110670;

	public static int resource7f110671 = 0x7f110671;

	public static int resource7f110673 = 0x7f110673;

	/**
	 * Starts a run of 12 consecutive values, 0x7f110675 through 0x7f110680.
	 */
	public static int resource7f110675 = 0x7f110675;

	public static int resource7f110676 = 0x7f110676;

	public static int resource7f110677 = 0x7f110677;

	public static int resource7f110678 = 0x7f110678;

	public static int resource7f110679 = 0x7f110679;

	public static int resource7f11067a = 0x7f11067a;

	public static int resource7f11067b = 0x7f11067b;

	public static int resource7f11067c = 0x7f11067c;

	public static int resource7f11067d = 0x7f11067d;

	public static int resource7f11067e = 0x7f11067e;

	public static int resource7f11067f = 0x7f11067f;

	public static int resource7f110680 = 0x7f110680;

	public static int resource7f110682 = 0x7f110682;

	public static int resource7f110685 = 0x7f110685;

	/**
	 * Follows 0x7f110685 after a step of 19, so 0x7f110686 through 0x7f110697 have no field here.
	 */
	public static int resource7f110698 = 0x7f110698;

	public static int resource7f1106a4 = 0x7f1106a4;

	public static int resource7f1106a5 = 0x7f1106a5;

	public static int resource7f1106b0 = 0x7f1106b0;

	public static int resource7f1106b9 = 0x7f1106b9;

	public static int resource7f1106ba = 0x7f1106ba;

	public static int resource7f1106c4 = 0x7f1106c4;

	public static int resource7f1106c5 = 0x7f1106c5;

	public static int resource7f1106c7 = 0x7f1106c7;

	public static int resource7f1106c8 = 0x7f1106c8;

	public static int resource7f1106c9 = 0x7f1106c9;

	public static int resource7f1106ca = 0x7f1106ca;

	public static int resource7f1106cb = 0x7f1106cb;

	public static int resource7f1106cc = 0x7f1106cc;

	public static int resource7f1106cf = 0x7f1106cf;

	public static int resource7f1106d0 = 0x7f1106d0;

	public static int resource7f1106d1 = 0x7f1106d1;

	public static int resource7f1106d8 = 0x7f1106d8;

	public static int resource7f1106d9 = 0x7f1106d9;

	public static int resource7f1106da = 0x7f1106da;

	public static int resource7f1106db = 0x7f1106db;

	public static int resource7f1106dc = 0x7f1106dc;

	public static int resource7f1106de = 0x7f1106de;

	public static int resource7f1106e4 = 0x7f1106e4;

	public static int resource7f1106e7 = 0x7f1106e7;

	public static int resource7f1106e8 = 0x7f1106e8;

	public static int resource7f1106ef = 0x7f1106ef;

	public static int resource7f1106f5 = 0x7f1106f5;

	public static int resource7f1106f8 = 0x7f1106f8;

	public static int resource7f1106f9 = 0x7f1106f9;

	public static int resource7f1106fa = 0x7f1106fa;

	public static int resource7f1106fe = 0x7f1106fe;

	public static int resource7f110700 = 0x7f110700;

	/**
	 * Follows 0x7f110700 after a step of 0x43, which is 67. The 66 values 0x7f110701 through
	 * 0x7f110742 have no field in this class.
	 */
	public static int resource7f110743 = 0x7f110743;

	public static int resource7f110747 = 0x7f110747;

	public static int resource7f11074d = 0x7f11074d;

	public static int resource7f11074e = 0x7f11074e;

	public static int resource7f11074f = 0x7f11074f;

	public static int resource7f110752 = 0x7f110752;

	public static int resource7f110754 = 0x7f110754;

	public static int resource7f110756 = 0x7f110756;

	public static int resource7f110757 = 0x7f110757;

	public static int resource7f110759 = 0x7f110759;

	public static int resource7f11075b = 0x7f11075b;

	/**
	 * Starts a run of nine consecutive values, 0x7f110760 through 0x7f110768.
	 */
	public static int resource7f110760 = 0x7f110760;

	public static int resource7f110761 = 0x7f110761;

	public static int resource7f110762 = 0x7f110762;

	public static int resource7f110763 = 0x7f110763;

	public static int resource7f110764 = 0x7f110764;

	public static int resource7f110765 = 0x7f110765;

	public static int resource7f110766 = 0x7f110766;

	public static int resource7f110767 = 0x7f110767;

	public static int resource7f110768 = 0x7f110768;

	public static int resource7f11076a = 0x7f11076a;

	public static int resource7f11076b = 0x7f11076b;

	public static int resource7f11076d = 0x7f11076d;

	public static int resource7f11076e = 0x7f11076e;

	public static int resource7f11076f = 0x7f11076f;

	public static int resource7f110771 = 0x7f110771;

	public static int resource7f110775 = 0x7f110775;

	public static int resource7f110776 = 0x7f110776;

	public static int resource7f110777 = 0x7f110777;

	public static int resource7f110779 = 0x7f110779;

	public static int resource7f11077a = 0x7f11077a;

	public static int resource7f11077c = 0x7f11077c;

	public static int resource7f110781 = 0x7f110781;

	public static int resource7f110782 = 0x7f110782;

	public static int resource7f110784 = 0x7f110784;

	public static int resource7f110785 = 0x7f110785;

	public static int resource7f110788 = 0x7f110788;

	public static int resource7f110789 = 0x7f110789;

	public static int resource7f11078a = 0x7f11078a;

	public static int resource7f11078e = 0x7f11078e;

	public static int resource7f11078f = 0x7f11078f;

	/**
	 * The step from 0x7f11078f to 0x7f110799 leaves nine values without fields.
	 */
	public static int resource7f110799 = 0x7f110799;

	public static int resource7f11079c = 0x7f11079c;

	public static int resource7f11079d = 0x7f11079d;

	public static int resource7f11079e = 0x7f11079e;

	public static int resource7f11079f = 0x7f11079f;

	public static int resource7f1107a2 = 0x7f1107a2;

	public static int resource7f1107a3 = 0x7f1107a3;

	public static int resource7f1107a4 = 0x7f1107a4;

	public static int resource7f1107a5 = 0x7f1107a5;

	public static int resource7f1107a6 = 0x7f1107a6;

	public static int resource7f1107a7 = 0x7f1107a7;

	public static int resource7f1107a9 = 0x7f1107a9;

	public static int resource7f1107ad = 0x7f1107ad;

	public static int resource7f1107af = 0x7f1107af;

	public static int resource7f1107b0 = 0x7f1107b0;

	public static int resource7f1107b1 = 0x7f1107b1;

	public static int resource7f1107b2 = 0x7f1107b2;

	public static int resource7f1107b3 = 0x7f1107b3;

	public static int resource7f1107b4 = 0x7f1107b4;

	public static int resource7f1107b6 = 0x7f1107b6;

	public static int resource7f1107b8 = 0x7f1107b8;

	public static int resource7f1107b9 = 0x7f1107b9;

	public static int resource7f1107ba = 0x7f1107ba;

	public static int resource7f1107bb = 0x7f1107bb;

	public static int resource7f1107be = 0x7f1107be;

	public static int resource7f1107bf = 0x7f1107bf;

	public static int resource7f1107c0 = 0x7f1107c0;

	public static int resource7f1107c6 = 0x7f1107c6;

	public static int resource7f1107ce = 0x7f1107ce;

	public static int resource7f1107cf = 0x7f1107cf;

	public static int resource7f1107d0 = 0x7f1107d0;

	public static int resource7f1107d3 = 0x7f1107d3;

	public static int resource7f1107d4 = 0x7f1107d4;

	public static int resource7f1107d7 = 0x7f1107d7;

	public static int resource7f1107d8 = 0x7f1107d8;

	public static int resource7f1107d9 = 0x7f1107d9;

	public static int resource7f1107da = 0x7f1107da;

	public static int resource7f1107dc = 0x7f1107dc;

	public static int resource7f1107dd = 0x7f1107dd;

	public static int resource7f1107de = 0x7f1107de;

	/**
	 * Last and highest literal, 0x7f1107e1, which is 2131822561 in decimal. Every value in this
	 * block shares the upper 16 bits 0x7f11, so all lie between 2131820571 and 2131822561, well
	 * below Integer.MAX_VALUE, which is 2147483647. Of the 1991 values in that span, 836 have a
	 * field here.
	 */
	public static int resource7f1107e1 = 0x7f1107e1;

    /**
     * From here on, each field has the same name as the R member it copies. Its value is read from
     * R when this class initializes rather than written as a literal, so these fields take
     * whatever R holds at that point. The names follow ASCII order, in which every uppercase
     * initial sorts before every lowercase one.
     */
    public static int Q9 = R.string.Q9;
    public static int abs = R.string.abs;
    public static int accessories = R.string.accessories;
    public static int addShortcut = R.string.addShortcut;
    public static int addToGroup = R.string.addToGroup;
    public static int add_to_album = R.string.add_to_album;
    public static int adjustTabTitle = R.string.adjustTabTitle;
    public static int afternoon_tea = R.string.afternoon_tea;
    public static int albumCamera = R.string.albumCamera;
    public static int albumCollages = R.string.albumCollages;
    public static int albumDetails = R.string.albumDetails;
    public static int albumDownloads = R.string.albumDownloads;
    public static int albumFavorites = R.string.albumFavorites;
    public static int albumLabelTitle = R.string.albumLabelTitle;
    public static int albumLocations = R.string.albumLocations;
    public static int albumScreenshots = R.string.albumScreenshots;
    public static int albumVideos = R.string.albumVideos;
    /**
     * The first of 11 fields in this block that copy from R.id rather than R.string. These fields
     * sit among the string fields only because of name order. A caller that treats every field
     * here as a string identifier would pass an identifier of the wrong resource kind for these
     * 11.
     */
    public static int album_grid_layout = R.id.album_grid_layout;
    public static int album_name_exists = R.string.album_name_exists;
    public static int album_operation = R.string.album_operation;
    public static int albums = R.string.albums;
    public static int allFilesSkipped = R.string.allFilesSkipped;
    public static int all_images = R.string.all_images;
    public static int american_thanksgiving = R.string.american_thanksgiving;
    public static int animal = R.string.animal;
    public static int animal_family = R.string.animal_family;
    public static int animal_print = R.string.animal_print;
    public static int animation = R.string.animation;
    public static int autumn = R.string.autumn;
    public static int baby = R.string.baby;
    public static int back_to_school = R.string.back_to_school;
    public static int backgroundCount = R.string.backgroundCount;
    public static int bear_rabbit = R.string.bear_rabbit;
    public static int beard = R.string.beard;
    public static int birthday = R.string.birthday;
    /**
     * Copies from R.id, not R.string, like album_grid_layout above.
     */
    public static int bottom_bar = R.id.bottom_bar;
    public static int brazil = R.string.brazil;
    public static int brightness = R.string.brightness;
    public static int brightness_min = R.string.brightness_min;
    public static int brush_alpha = R.string.brush_alpha;
    public static int brush_size = R.string.brush_size;
    public static int calendar = R.string.calendar;
    public static int campus = R.string.campus;
    public static int captureFailedTip = R.string.captureFailedTip;
    public static int capture_failed = R.string.capture_failed;
    public static int capture_no_frame = R.string.capture_no_frame;
    public static int capture_saved_to = R.string.capture_saved_to;
    public static int cartoon = R.string.cartoon;
    public static int cat = R.string.cat;
    public static int categoryATitle = R.string.categoryATitle;
    public static int categoryBTitle = R.string.categoryBTitle;
    public static int categoryCTitle = R.string.categoryCTitle;
    /**
     * Sorts before categoryDTitle because, comparing character by character, A (0x41) is below T
     * (0x54). The category letters present are A, B, C, D, F, M, N, P and S, and only D, N and P
     * also have an Alt variant.
     */
    public static int categoryDAltTitle = R.string.categoryDAltTitle;
    public static int categoryDTitle = R.string.categoryDTitle;
    public static int categoryFTitle = R.string.categoryFTitle;
    public static int categoryMTitle = R.string.categoryMTitle;
    public static int categoryNAltTitle = R.string.categoryNAltTitle;
    public static int categoryNTitle = R.string.categoryNTitle;
    public static int categoryPAltTitle = R.string.categoryPAltTitle;
    public static int categoryPTitle = R.string.categoryPTitle;
    public static int categorySTitle = R.string.categorySTitle;
    public static int celebrate_womens_day = R.string.celebrate_womens_day;
    public static int celebration = R.string.celebration;
    public static int chests = R.string.chests;
    public static int choker = R.string.choker;
    public static int christmas = R.string.christmas;
    public static int cloth_pattern = R.string.cloth_pattern;
    public static int cloud = R.string.cloud;
    public static int collageTool0Title = R.string.collageTool0Title;
    /**
     * Sorts ahead of collageTool10Title because ASCII order compares 0 (0x30) with T (0x54) at the
     * third digit position, not whole numbers. The suffixes present are 0 to 5, 7 to 13, 100, 101
     * and 105. There is no collageTool6Title.
     */
    public static int collageTool100Title = R.string.collageTool100Title;
    public static int collageTool101Title = R.string.collageTool101Title;
    public static int collageTool105Title = R.string.collageTool105Title;
    public static int collageTool10Title = R.string.collageTool10Title;
    public static int collageTool11Title = R.string.collageTool11Title;
    public static int collageTool12Title = R.string.collageTool12Title;
    public static int collageTool13Title = R.string.collageTool13Title;
    public static int collageTool1Title = R.string.collageTool1Title;
    public static int collageTool2Title = R.string.collageTool2Title;
    public static int collageTool3Title = R.string.collageTool3Title;
    public static int collageTool4Title = R.string.collageTool4Title;
    public static int collageTool5Title = R.string.collageTool5Title;
    public static int collageTool7Title = R.string.collageTool7Title;
    public static int collageTool8Title = R.string.collageTool8Title;
    public static int collageTool9Title = R.string.collageTool9Title;
    public static int collage_max_photos = R.string.collage_max_photos;
    public static int collage_min_photos = R.string.collage_min_photos;
    public static int collage_select_photo_tip = R.string.collage_select_photo_tip;
    public static int collagesAlbumName = R.string.collagesAlbumName;
    public static int colorTabTitle = R.string.colorTabTitle;
    public static int color_cartoon = R.string.color_cartoon;
    public static int colorful_world = R.string.colorful_world;
    public static int comic_face = R.string.comic_face;
    public static int confession = R.string.confession;
    public static int controlsOffTip = R.string.controlsOffTip;
    public static int controlsOnTip = R.string.controlsOnTip;
    public static int copySuccessCount = R.string.copySuccessCount;
    public static int copyToAlbum = R.string.copyToAlbum;
    public static int createGroup = R.string.createGroup;
    public static int custom = R.string.custom;
    public static int cute = R.string.cute;
    public static int cute_expression = R.string.cute_expression;
    /**
     * The two-character names in this block, such as this one, sort before longer names that share
     * their first letter. This is because a digit (0x30 to 0x39) is below every lowercase letter.
     */
    public static int d9 = R.string.d9;
    public static int daily = R.string.daily;
    public static int dataLoadingMessage = R.string.dataLoadingMessage;
    public static int dazzle = R.string.dazzle;
    public static int delicious_food = R.string.delicious_food;
    public static int detail_message = R.string.detail_message;
    public static int detail_message_alt = R.string.detail_message_alt;
    public static int disabledHint = R.string.disabledHint;
    public static int downloadAlbumName = R.string.downloadAlbumName;
    public static int downloadFailed = R.string.downloadFailed;
    public static int downloadNotAllowed = R.string.downloadNotAllowed;
    /**
     * This field and download_unavailable on the next line are distinct fields that copy distinct
     * R.string members, since Java names are case- and underscore-sensitive. Choosing one over the
     * other changes which resource a caller gets. The same is true of fileNotFound and
     * file_not_found, imageNotFound and image_not_found, permissionDenied and permission_denied,
     * and selectedCount and selected_count.
     */
    public static int downloadUnavailable = R.string.downloadUnavailable;
    public static int download_unavailable = R.string.download_unavailable;
    public static int dream_bubble = R.string.dream_bubble;
    public static int dreamy = R.string.dreamy;
    public static int easter = R.string.easter;
    public static int easter_day = R.string.easter_day;
    public static int easter_egg = R.string.easter_egg;
    public static int effect = R.string.effect;
    public static int effect_filter_title = R.string.effect_filter_title;
    public static int emoji = R.string.emoji;
    public static int emoji_2 = R.string.emoji_2;
    public static int emptyContent = R.string.emptyContent;
    public static int emptyList = R.string.emptyList;
    /**
     * Copies from R.id, not R.string.
     */
    public static int empty_view = R.id.empty_view;
    public static int excludeAlbums = R.string.excludeAlbums;
    public static int externalStorage = R.string.externalStorage;
    public static int family = R.string.family;
    public static int fashion = R.string.fashion;
    public static int fathers_day = R.string.fathers_day;
    public static int festival = R.string.festival;
    public static int fifthBackgroundTab = R.string.fifthBackgroundTab;
    public static int fileExists = R.string.fileExists;
    public static int fileNotFound = R.string.fileNotFound;
    public static int fileProviderAuthority = R.string.fileProviderAuthority;
    public static int file_not_found = R.string.file_not_found;
    public static int fingerprintFailed = R.string.fingerprintFailed;
    public static int fireworks_show = R.string.fireworks_show;
    public static int firstBackgroundTab = R.string.firstBackgroundTab;
    public static int flash = R.string.flash;
    public static int flower = R.string.flower;
    public static int food = R.string.food;
    public static int fourthBackgroundTab = R.string.fourthBackgroundTab;
    public static int frame = R.string.frame;
    public static int fruit = R.string.fruit;
    public static int fun_celebration = R.string.fun_celebration;
    public static int geometric_collage = R.string.geometric_collage;
    public static int glitch_text = R.string.glitch_text;
    public static int google_photos = R.string.google_photos;
    public static int gradient = R.string.gradient;
    public static int graffiti = R.string.graffiti;
    public static int graphics = R.string.graphics;
    public static int grass_and_dew = R.string.grass_and_dew;
    public static int groovy = R.string.groovy;
    public static int groupOperation = R.string.groupOperation;
    public static int group_all = R.string.group_all;
    public static int hairstyle = R.string.hairstyle;
    public static int halloween = R.string.halloween;
    public static int happy_day = R.string.happy_day;
    /**
     * Copies from R.id, not R.string.
     */
    public static int header_container = R.id.header_container;
    public static int heart = R.string.heart;
    public static int heart_background = R.string.heart_background;
    public static int hello_summer = R.string.hello_summer;
    public static int hideToolbarTitle = R.string.hideToolbarTitle;
    public static int holi_festival = R.string.holi_festival;
    public static int holiday = R.string.holiday;
    public static int holo = R.string.holo;
    public static int hot = R.string.hot;
    public static int i9 = R.string.i9;
    public static int i_love_u = R.string.i_love_u;
    public static int imageNotFound = R.string.imageNotFound;
    public static int imageNotFoundTip = R.string.imageNotFoundTip;
    public static int imageOperation = R.string.imageOperation;
    public static int image_not_found = R.string.image_not_found;
    /**
     * This field and imagesCountSingle copy two separate R.string members. The class holds only
     * the identifiers, and choosing between singular and plural is left to the code that reads
     * them. videosCountPlural and videosCountSingle follow the same pattern.
     */
    public static int imagesCountPlural = R.string.imagesCountPlural;
    public static int imagesCountSingle = R.string.imagesCountSingle;
    public static int india = R.string.india;
    public static int input_album_name = R.string.input_album_name;
    public static int internalStorage = R.string.internalStorage;
    public static int international = R.string.international;
    public static int invalidCharsFormat = R.string.invalidCharsFormat;
    public static int itemSummary = R.string.itemSummary;
    public static int itemTitle = R.string.itemTitle;
    public static int itemsCount = R.string.itemsCount;
    public static int itemsCountNone = R.string.itemsCountNone;
    public static int japan = R.string.japan;
    public static int jewellery_box = R.string.jewellery_box;
    public static int keepOnePhotoTip = R.string.keepOnePhotoTip;
    public static int keep_one_image = R.string.keep_one_image;
    public static int kitten = R.string.kitten;
    public static int largest_bg_category_title = R.string.largest_bg_category_title;
    public static int layerMaxLimit = R.string.layerMaxLimit;
    public static int life = R.string.life;
    public static int lightTool3Title = R.string.lightTool3Title;
    public static int line = R.string.line;
    /**
     * This field and lock_view on the next line both copy from R.id, not R.string.
     */
    public static int loading_animation = R.id.loading_animation;
    public static int lock_view = R.id.lock_view;
    public static int love = R.string.love;
    public static int love_diary = R.string.love_diary;
    public static int love_for_you = R.string.love_for_you;
    public static int love_letter = R.string.love_letter;
    public static int love_s_gift = R.string.love_s_gift;
    public static int love_story = R.string.love_story;
    public static int love_you_mom = R.string.love_you_mom;
    public static int lowStorageSaveFail = R.string.lowStorageSaveFail;
    public static int macaroon = R.string.macaroon;
    public static int marble = R.string.marble;
    /**
     * Sorts before maskTool1Title for the same reason collageTool100Title precedes
     * collageTool10Title: ASCII compares 0 with T. The suffixes present are 1, 4, 6, 7, 8, 9 and
     * 10.
     */
    public static int maskTool10Title = R.string.maskTool10Title;
    public static int maskTool1Title = R.string.maskTool1Title;
    public static int maskTool4Title = R.string.maskTool4Title;
    public static int maskTool6Title = R.string.maskTool6Title;
    public static int maskTool7Title = R.string.maskTool7Title;
    public static int maskTool8Title = R.string.maskTool8Title;
    public static int maskTool9Title = R.string.maskTool9Title;
    public static int masquerade_ball = R.string.masquerade_ball;
    public static int maxPhotoCountFormat = R.string.maxPhotoCountFormat;
    public static int maxPhotoCountTip = R.string.maxPhotoCountTip;
    public static int max_select_format = R.string.max_select_format;
    public static int memphis = R.string.memphis;
    /**
     * The menu fields that follow begin in ASCII order. menuAdFeature and menuAdOption come before
     * menuAddFavorite because uppercase F and O (0x46, 0x4f) are below lowercase d (0x64).
     */
    public static int menuAdFeature = R.string.menuAdFeature;
    public static int menuAdOption = R.string.menuAdOption;
    public static int menuAddFavorite = R.string.menuAddFavorite;
    public static int menuAddToAlbum = R.string.menuAddToAlbum;
    public static int menuAlbumOptions = R.string.menuAlbumOptions;
    public static int menuCollage = R.string.menuCollage;
    public static int menuDetails = R.string.menuDetails;
    public static int menuInfo = R.string.menuInfo;
    public static int menuMoveOrCopy = R.string.menuMoveOrCopy;
    public static int menuMoveOrCopyFlagged = R.string.menuMoveOrCopyFlagged;
    public static int menuMoveToAlbum = R.string.menuMoveToAlbum;
    public static int menuOptions = R.string.menuOptions;
    public static int menuPreview = R.string.menuPreview;
    public static int menuPreviewAll = R.string.menuPreviewAll;
    public static int menuRemoveFavorite = R.string.menuRemoveFavorite;
    public static int menuRename = R.string.menuRename;
    public static int menuSelect = R.string.menuSelect;
    public static int menuSetAs = R.string.menuSetAs;
    public static int menuSettings = R.string.menuSettings;
    public static int menuToggleBottom = R.string.menuToggleBottom;
    public static int menuToggleMiddle = R.string.menuToggleMiddle;
    public static int menuToggleTop = R.string.menuToggleTop;
    public static int menuTrailing = R.string.menuTrailing;
    /**
     * Sorts after every menu name with a letter in fifth place because underscore is 0x5f, which
     * is above every uppercase letter. It still sorts below merry_christmas, since n (0x6e)
     * precedes r (0x72).
     */
    public static int menu_export_photos = R.string.menu_export_photos;
    public static int merry_christmas = R.string.merry_christmas;
    public static int metallic_feel = R.string.metallic_feel;
    public static int mexico = R.string.mexico;
    public static int mirror_horizontal = R.string.mirror_horizontal;
    public static int mirror_vertical = R.string.mirror_vertical;
    public static int misc_need_read_storage_permission = R.string.misc_need_read_storage_permission;
    public static int monthly = R.string.monthly;
    public static int mood = R.string.mood;
    public static int moreActions = R.string.moreActions;
    public static int moreTargets = R.string.moreTargets;
    public static int mothers_day = R.string.mothers_day;
    public static int move = R.string.move;
    public static int moveSuccessCount = R.string.moveSuccessCount;
    public static int moveToAlbum = R.string.moveToAlbum;
    public static int move_to_privacy_album = R.string.move_to_privacy_album;
    public static int movie = R.string.movie;
    public static int myInfoic_sort = R.string.myInfoic_sort;
    public static int nameEmpty = R.string.nameEmpty;
    public static int nameStartsWithDot = R.string.nameStartsWithDot;
    public static int national = R.string.national;
    public static int nature_sticker = R.string.nature_sticker;
    public static int negativeButtonText = R.string.negativeButtonText;
    public static int neon = R.string.neon;
    /**
     * newAlbum, newAlbumPrefix, newFolder and newGroupPrefix all sort before new_2024, because
     * uppercase letters are below underscore in ASCII.
     */
    public static int newAlbum = R.string.newAlbum;
    public static int newAlbumPrefix = R.string.newAlbumPrefix;
    public static int newFolder = R.string.newFolder;
    public static int newGroupPrefix = R.string.newGroupPrefix;
    public static int new_2024 = R.string.new_2024;
    public static int new_2025 = R.string.new_2025;
    public static int new_2026 = R.string.new_2026;
    public static int new_year = R.string.new_year;
    public static int new_year_party = R.string.new_year_party;
    public static int noImages = R.string.noImages;
    public static int noImagesMessage = R.string.noImagesMessage;
    public static int noItemSelected = R.string.noItemSelected;
    public static int noSelection = R.string.noSelection;
    public static int noSelectionMessage = R.string.noSelectionMessage;
    public static int noSubtitleFound = R.string.noSubtitleFound;
    public static int no_content = R.string.no_content;
    public static int none_title = R.string.none_title;
    public static int normal = R.string.normal;
    public static int operationFailed = R.string.operationFailed;
    public static int operationSucceeded = R.string.operationSucceeded;
    /**
     * The six operationTitle fields appear in name order, which is Fifth, First, Fourth, Second,
     * Sixth, Third. Their position in this list therefore says nothing about the ordinal in each
     * name.
     */
    public static int operationTitleFifth = R.string.operationTitleFifth;
    public static int operationTitleFirst = R.string.operationTitleFirst;
    public static int operationTitleFourth = R.string.operationTitleFourth;
    public static int operationTitleSecond = R.string.operationTitleSecond;
    public static int operationTitleSixth = R.string.operationTitleSixth;
    public static int operationTitleThird = R.string.operationTitleThird;
    public static int orientationAuto = R.string.orientationAuto;
    public static int orientationLandscape = R.string.orientationLandscape;
    public static int orientationPortrait = R.string.orientationPortrait;
    public static int other = R.string.other;
    public static int otherAlbumTitle = R.string.otherAlbumTitle;
    public static int other_albums = R.string.other_albums;
    public static int our_string_christmas_gifts = R.string.our_string_christmas_gifts;
    public static int overlayPermissionFailed = R.string.overlayPermissionFailed;
    public static int overlays = R.string.overlays;
    public static int painting = R.string.painting;
    public static int panda = R.string.panda;
    public static int panel_title_first = R.string.panel_title_first;
    public static int panel_title_second = R.string.panel_title_second;
    public static int panel_title_third = R.string.panel_title_third;
    public static int paper = R.string.paper;
    public static int pen_opacity = R.string.pen_opacity;
    public static int pen_size = R.string.pen_size;
    public static int permissionDenied = R.string.permissionDenied;
    public static int permissionRequired = R.string.permissionRequired;
    public static int permission_denied = R.string.permission_denied;
    public static int photo_count = R.string.photo_count;
    public static int photo_not_found = R.string.photo_not_found;
    public static int picOrderTitle = R.string.picOrderTitle;
    public static int pin = R.string.pin;
    public static int pink_heart = R.string.pink_heart;
    public static int playAll = R.string.playAll;
    public static int polaroid = R.string.polaroid;
    public static int preview = R.string.preview;
    public static int primaryItem = R.string.primaryItem;
    public static int privacy_album = R.string.privacy_album;
    public static int privateAlbum = R.string.privateAlbum;
    public static int progressPercent = R.string.progressPercent;
    public static int raindrop = R.string.raindrop;
    public static int ratio = R.string.ratio;
    public static int recent = R.string.recent;
    public static int recycleBin = R.string.recycleBin;
    /**
     * Copies from R.id, not R.string.
     */
    public static int recycler_view = R.id.recycler_view;
    public static int rename = R.string.rename;
    public static int resourcePc = R.string.resourcePc;
    public static int resource_download_failure = R.string.resource_download_failure;
    /**
     * This field and restiondetail_view_as copy separate R.string members whose names stand as
     * written. The capital E (0x45) sorts below lowercase d (0x64), which puts this field first.
     */
    public static int restionEmpty = R.string.restionEmpty;
    public static int restiondetail_view_as = R.string.restiondetail_view_as;
    public static int retro_dots = R.string.retro_dots;
    public static int romance = R.string.romance;
    public static int rotate = R.string.rotate;
    public static int school = R.string.school;
    public static int school_life = R.string.school_life;
    public static int screenshotsAlbumName = R.string.screenshotsAlbumName;
    public static int searchKeyGif = R.string.searchKeyGif;
    public static int searchKeyPhoto = R.string.searchKeyPhoto;
    public static int searchKeyVideo = R.string.searchKeyVideo;
    public static int secondBackgroundTab = R.string.secondBackgroundTab;
    public static int secondaryItem = R.string.secondaryItem;
    public static int section_albums = R.string.section_albums;
    public static int section_media = R.string.section_media;
    public static int security_setting = R.string.security_setting;
    public static int seek_reached_end = R.string.seek_reached_end;
    public static int seek_reached_start = R.string.seek_reached_start;
    public static int select = R.string.select;
    public static int selectedCount = R.string.selectedCount;
    public static int selectedCountFormat = R.string.selectedCountFormat;
    public static int selected_count = R.string.selected_count;
    public static int selfie = R.string.selfie;
    public static int set_as = R.string.set_as;
    public static int setting_name = R.string.setting_name;
    public static int settings = R.string.settings;
    public static int shining = R.string.shining;
    public static int shortcutPermissionTip = R.string.shortcutPermissionTip;
    public static int simple = R.string.simple;
    /**
     * The six slideEffect fields and the four slideOrder fields below are listed by name, not by
     * any order of use. Each copies its own R.string member.
     */
    public static int slideEffectDepth = R.string.slideEffectDepth;
    public static int slideEffectFlip = R.string.slideEffectFlip;
    public static int slideEffectNormal = R.string.slideEffectNormal;
    public static int slideEffectRandom = R.string.slideEffectRandom;
    public static int slideEffectRotate = R.string.slideEffectRotate;
    public static int slideEffectZoomOut = R.string.slideEffectZoomOut;
    public static int slideFinished = R.string.slideFinished;
    public static int slideNoImages = R.string.slideNoImages;
    public static int slideOrderLoop = R.string.slideOrderLoop;
    public static int slideOrderRandom = R.string.slideOrderRandom;
    public static int slideOrderReverse = R.string.slideOrderReverse;
    public static int slideOrderSequence = R.string.slideOrderSequence;
    public static int snow = R.string.snow;
    public static int sortBy = R.string.sortBy;
    public static int sortOptionFirst = R.string.sortOptionFirst;
    public static int sortOptionSecond = R.string.sortOptionSecond;
    public static int space = R.string.space;
    public static int spring = R.string.spring;
    public static int spring_prelude = R.string.spring_prelude;
    public static int stickerCount = R.string.stickerCount;
    public static int stickerTool0Title = R.string.stickerTool0Title;
    public static int stickerTool1Title = R.string.stickerTool1Title;
    public static int stickerTool2Title = R.string.stickerTool2Title;
    public static int sticker_filter_title = R.string.sticker_filter_title;
    public static int sticker_title = R.string.sticker_title;
    public static int sticky_note = R.string.sticky_note;
    public static int stillLoading = R.string.stillLoading;
    public static int story = R.string.story;
    public static int string_children_s_day = R.string.string_children_s_day;
    public static int string_christmas_day = R.string.string_christmas_day;
    public static int string_happy_halloween = R.string.string_happy_halloween;
    public static int string_happy_holi_festival = R.string.string_happy_holi_festival;
    public static int string_happy_mother_s_day = R.string.string_happy_mother_s_day;
    public static int string_happy_new_year = R.string.string_happy_new_year;
    public static int string_happy_valentine_s_day = R.string.string_happy_valentine_s_day;
    public static int string_international_women_s_day = R.string.string_international_women_s_day;
    public static int stylish = R.string.stylish;
    public static int subtitleDownloadFailed = R.string.subtitleDownloadFailed;
    public static int subtitleDownloadSuccess = R.string.subtitleDownloadSuccess;
    public static int subtitleSearchFailed = R.string.subtitleSearchFailed;
    /**
     * These four fields cover every pairing of Singular and Plural in two positions, 2 × 2 = 4,
     * and each copies its own R.string member.
     */
    public static int summaryPluralPlural = R.string.summaryPluralPlural;
    public static int summaryPluralSingular = R.string.summaryPluralSingular;
    public static int summarySingularPlural = R.string.summarySingularPlural;
    public static int summarySingularSingular = R.string.summarySingularSingular;
    public static int summer = R.string.summer;
    public static int summer_beach = R.string.summer_beach;
    public static int sunny_doll = R.string.sunny_doll;
    public static int super_dad = R.string.super_dad;
    public static int super_mom = R.string.super_mom;
    public static int tab_adjust = R.string.tab_adjust;
    public static int tab_filter = R.string.tab_filter;
    public static int tab_glitch = R.string.tab_glitch;
    public static int tags = R.string.tags;
    public static int tattoo = R.string.tattoo;
    public static int template_download_success = R.string.template_download_success;
    public static int template_downloading = R.string.template_downloading;
    public static int template_group_name = R.string.template_group_name;
    public static int templates = R.string.templates;
    public static int tertiaryItem = R.string.tertiaryItem;
    public static int textFlipHorizontal = R.string.textFlipHorizontal;
    public static int textFlipVertical = R.string.textFlipVertical;
    public static int textRotate = R.string.textRotate;
    public static int text_adjust = R.string.text_adjust;
    public static int text_alpha = R.string.text_alpha;
    public static int text_color = R.string.text_color;
    public static int text_edit = R.string.text_edit;
    public static int texture = R.string.texture;
    public static int thirdBackgroundTab = R.string.thirdBackgroundTab;
    public static int titleOpenWith = R.string.titleOpenWith;
    public static int titleSetAs = R.string.titleSetAs;
    public static int titleShare = R.string.titleShare;
    public static int titleSuffix = R.string.titleSuffix;
    /**
     * The toast fields run alphabetically by the word after toast, and each copies its own
     * R.string member.
     */
    public static int toastCannotEdit = R.string.toastCannotEdit;
    public static int toastDeleteFailed = R.string.toastDeleteFailed;
    public static int toastDeleteSucceeded = R.string.toastDeleteSucceeded;
    public static int toastDisabled = R.string.toastDisabled;
    public static int toastEnabled = R.string.toastEnabled;
    public static int toastMovedOut = R.string.toastMovedOut;
    public static int toastMovedToPrivate = R.string.toastMovedToPrivate;
    public static int toastNameExists = R.string.toastNameExists;
    public static int toastNoEditor = R.string.toastNoEditor;
    public static int toastOperationFailed = R.string.toastOperationFailed;
    public static int toastRenameFailed = R.string.toastRenameFailed;
    public static int toastRenameSucceeded = R.string.toastRenameSucceeded;
    public static int toastRestoreFailed = R.string.toastRestoreFailed;
    public static int toastRestored = R.string.toastRestored;
    public static int toastSelectLimit = R.string.toastSelectLimit;
    public static int toastStorageLow = R.string.toastStorageLow;
    public static int tooManyItems = R.string.tooManyItems;
    /**
     * Starts four consecutive fields, toolbar, toolbar_back, toolbar_menu and toolbar_title, that
     * all copy from R.id. With album_grid_layout, bottom_bar, empty_view, header_container,
     * loading_animation, lock_view and recycler_view, they make up the 11 identifiers in this
     * block that do not come from R.string.
     */
    public static int toolbar = R.id.toolbar;
    public static int toolbar_back = R.id.toolbar_back;
    public static int toolbar_menu = R.id.toolbar_menu;
    public static int toolbar_title = R.id.toolbar_title;
    public static int trashTitle = R.string.trashTitle;
    public static int travel = R.string.travel;
    public static int trick_treat = R.string.trick_treat;
    public static int true_love = R.string.true_love;
    public static int u9 = R.string.u9;
    public static int unavailableHint = R.string.unavailableHint;
    public static int unpin = R.string.unpin;
    public static int valentine = R.string.valentine;
    public static int valentines_day = R.string.valentines_day;
    public static int videoPlayError = R.string.videoPlayError;
    public static int videosCountPlural = R.string.videosCountPlural;
    public static int videosCountSingle = R.string.videosCountSingle;
    public static int viewMode = R.string.viewMode;
    /**
     * Here, unlike the operationTitle fields, name order happens to match the ordinals: First,
     * Second, Third.
     */
    public static int viewOptionFirst = R.string.viewOptionFirst;
    public static int viewOptionSecond = R.string.viewOptionSecond;
    public static int viewOptionThird = R.string.viewOptionThird;
    public static int volumeLabel = R.string.volumeLabel;
    public static int w8 = R.string.w8;
    public static int weather = R.string.weather;
    public static int welcome_2024 = R.string.welcome_2024;
    public static int welcome_2025 = R.string.welcome_2025;
    public static int welcome_2026 = R.string.welcome_2026;
    public static int winter = R.string.winter;
    public static int winter_holiday = R.string.winter_holiday;
    /**
     * The last of the 1316 static initializers, which the JVM runs in textual order during class
     * initialization. If reading R fails at that point, the JVM throws ExceptionInInitializerError
     * on that first access and NoClassDefFoundError on every later one. In that case no field in
     * the class, including the hex literals, can be read.
     */
    public static int world_teachers_day = R.string.world_teachers_day;
}
