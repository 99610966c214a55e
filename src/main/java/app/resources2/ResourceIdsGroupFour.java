/*
 * Holds integer identifiers in static, non-final fields of an abstract class that declares no
 * methods. The first 178 fields are res_ entries, each set from a literal equal to the number in
 * its own name rather than looked up in R. The last 18 copy R.raw entries when the class is
 * initialized. No field reads another, so declaration order changes no value. Because none is
 * final, any code can reassign a field and later readers see the new value.
 */
package app.resources2;

import com.prisario.gallery.R;

// Generated resource identifiers.
public abstract class ResourceIdsGroupFour {
    /**
     * Declaration order is not numeric: res_2131755042 comes first while the smaller
     * res_2131755008 appears much later, so find a field by name, not by position. The fields run
     * in rows of three, here starting at 2131755042, 2131755094 and 2131755152, each column
     * climbing from row to row.
     */
    public static int res_2131755042 = 2131755042;
    public static int res_2131755094 = 2131755094;
    public static int res_2131755152 = 2131755152;
    public static int res_2131755043 = 2131755043;
    public static int res_2131755096 = 2131755096;
    public static int res_2131755153 = 2131755153;
    public static int res_2131755044 = 2131755044;
    public static int res_2131755098 = 2131755098;
    public static int res_2131755154 = 2131755154;
    public static int res_2131755045 = 2131755045;
    public static int res_2131755099 = 2131755099;
    public static int res_2131755155 = 2131755155;
    public static int res_2131755046 = 2131755046;
    public static int res_2131755100 = 2131755100;
    public static int res_2131755156 = 2131755156;
    public static int res_2131755047 = 2131755047;
    public static int res_2131755101 = 2131755101;
    public static int res_2131755157 = 2131755157;
    public static int res_2131755048 = 2131755048;
    public static int res_2131755102 = 2131755102;
    public static int res_2131755158 = 2131755158;
    public static int res_2131755049 = 2131755049;
    public static int res_2131755103 = 2131755103;
    public static int res_2131755159 = 2131755159;
    public static int res_2131755050 = 2131755050;
    public static int res_2131755104 = 2131755104;
    public static int res_2131755160 = 2131755160;
    public static int res_2131755051 = 2131755051;
    public static int res_2131755105 = 2131755105;
    public static int res_2131755161 = 2131755161;
    public static int res_2131755052 = 2131755052;
    public static int res_2131755106 = 2131755106;
    public static int res_2131755162 = 2131755162;
    public static int res_2131755053 = 2131755053;
    public static int res_2131755107 = 2131755107;
    /**
     * The third column steps from 2131755162 straight to 2131755164, so the values are not
     * contiguous and no field can be reached from its neighbour by adding one.
     */
    public static int res_2131755164 = 2131755164;
    public static int res_2131755054 = 2131755054;
    public static int res_2131755108 = 2131755108;
    public static int res_2131755165 = 2131755165;
    public static int res_2131755055 = 2131755055;
    public static int res_2131755109 = 2131755109;
    public static int res_2131755166 = 2131755166;
    public static int res_2131755056 = 2131755056;
    public static int res_2131755110 = 2131755110;
    public static int res_2131755167 = 2131755167;
    public static int res_2131755057 = 2131755057;
    public static int res_2131755111 = 2131755111;
    public static int res_2131755168 = 2131755168;
    public static int res_2131755058 = 2131755058;
    public static int res_2131755112 = 2131755112;
    public static int res_2131755169 = 2131755169;
    public static int res_2131755059 = 2131755059;
    public static int res_2131755113 = 2131755113;
    public static int res_2131755170 = 2131755170;
    public static int res_2131755060 = 2131755060;
    public static int res_2131755114 = 2131755114;
    public static int res_2131755171 = 2131755171;
    public static int res_2131755061 = 2131755061;
    public static int res_2131755115 = 2131755115;
    public static int res_2131755172 = 2131755172;
    public static int res_2131755062 = 2131755062;
    public static int res_2131755116 = 2131755116;
    public static int res_2131755173 = 2131755173;
    public static int res_2131755063 = 2131755063;
    /**
     * The second column jumps here from 2131755116 to 2131755118, another gap to respect when
     * relating fields by value.
     */
    public static int res_2131755118 = 2131755118;
    public static int res_2131755174 = 2131755174;
    public static int res_2131755064 = 2131755064;
    public static int res_2131755119 = 2131755119;
    public static int res_2131755175 = 2131755175;
    public static int res_2131755065 = 2131755065;
    public static int res_2131755120 = 2131755120;
    public static int res_2131755176 = 2131755176;
    public static int res_2131755066 = 2131755066;
    public static int res_2131755121 = 2131755121;
    public static int res_2131755177 = 2131755177;
    public static int res_2131755067 = 2131755067;
    public static int res_2131755122 = 2131755122;
    public static int res_2131755178 = 2131755178;
    /**
     * From here rows hold four fields, adding a column that begins at 2131755008, below every
     * value declared so far. The fourth column continues the third column's earlier sequence from
     * 2131755179.
     */
    public static int res_2131755008 = 2131755008;
    public static int res_2131755068 = 2131755068;
    public static int res_2131755123 = 2131755123;
    public static int res_2131755179 = 2131755179;
    public static int res_2131755009 = 2131755009;
    public static int res_2131755069 = 2131755069;
    public static int res_2131755124 = 2131755124;
    public static int res_2131755180 = 2131755180;
    public static int res_2131755010 = 2131755010;
    public static int res_2131755070 = 2131755070;
    public static int res_2131755125 = 2131755125;
    public static int res_2131755181 = 2131755181;
    public static int res_2131755011 = 2131755011;
    public static int res_2131755071 = 2131755071;
    public static int res_2131755126 = 2131755126;
    public static int res_2131755182 = 2131755182;
    public static int res_2131755012 = 2131755012;
    public static int res_2131755072 = 2131755072;
    public static int res_2131755127 = 2131755127;
    public static int res_2131755183 = 2131755183;
    public static int res_2131755013 = 2131755013;
    public static int res_2131755073 = 2131755073;
    public static int res_2131755128 = 2131755128;
    public static int res_2131755184 = 2131755184;
    public static int res_2131755014 = 2131755014;
    public static int res_2131755074 = 2131755074;
    public static int res_2131755129 = 2131755129;
    public static int res_2131755185 = 2131755185;
    public static int res_2131755015 = 2131755015;
    public static int res_2131755075 = 2131755075;
    public static int res_2131755130 = 2131755130;
    public static int res_2131755186 = 2131755186;
    public static int res_2131755016 = 2131755016;
    public static int res_2131755076 = 2131755076;
    public static int res_2131755131 = 2131755131;
    /**
     * The fourth column skips from 2131755186 to 2131755189 in this row.
     */
    public static int res_2131755189 = 2131755189;
    public static int res_2131755017 = 2131755017;
    public static int res_2131755077 = 2131755077;
    public static int res_2131755132 = 2131755132;
    public static int res_2131755190 = 2131755190;
    public static int res_2131755018 = 2131755018;
    public static int res_2131755078 = 2131755078;
    /**
     * The third column jumps from 2131755132 to 2131755136 in this row.
     */
    public static int res_2131755136 = 2131755136;
    public static int res_2131755191 = 2131755191;
    public static int res_2131755019 = 2131755019;
    public static int res_2131755079 = 2131755079;
    public static int res_2131755137 = 2131755137;
    public static int res_2131755192 = 2131755192;
    public static int res_2131755020 = 2131755020;
    public static int res_2131755080 = 2131755080;
    public static int res_2131755138 = 2131755138;
    public static int res_2131755193 = 2131755193;
    public static int res_2131755021 = 2131755021;
    public static int res_2131755081 = 2131755081;
    public static int res_2131755139 = 2131755139;
    public static int res_2131755194 = 2131755194;
    /**
     * The first column moves from 2131755021 to 2131755023 here.
     */
    public static int res_2131755023 = 2131755023;
    public static int res_2131755082 = 2131755082;
    public static int res_2131755140 = 2131755140;
    public static int res_2131755195 = 2131755195;
    public static int res_2131755024 = 2131755024;
    public static int res_2131755083 = 2131755083;
    public static int res_2131755141 = 2131755141;
    public static int res_2131755196 = 2131755196;
    public static int res_2131755025 = 2131755025;
    public static int res_2131755084 = 2131755084;
    public static int res_2131755142 = 2131755142;
    public static int res_2131755197 = 2131755197;
    public static int res_2131755026 = 2131755026;
    public static int res_2131755085 = 2131755085;
    public static int res_2131755143 = 2131755143;
    public static int res_2131755198 = 2131755198;
    public static int res_2131755027 = 2131755027;
    public static int res_2131755086 = 2131755086;
    public static int res_2131755144 = 2131755144;
    public static int res_2131755199 = 2131755199;
    public static int res_2131755028 = 2131755028;
    public static int res_2131755087 = 2131755087;
    public static int res_2131755145 = 2131755145;
    public static int res_2131755200 = 2131755200;
    public static int res_2131755029 = 2131755029;
    public static int res_2131755088 = 2131755088;
    public static int res_2131755146 = 2131755146;
    public static int res_2131755201 = 2131755201;
    public static int res_2131755030 = 2131755030;
    public static int res_2131755089 = 2131755089;
    public static int res_2131755147 = 2131755147;
    public static int res_2131755202 = 2131755202;
    /**
     * Rows drop back to three fields here. The four-field column ended at 2131755202 on the row
     * above.
     */
    public static int res_2131755031 = 2131755031;
    public static int res_2131755090 = 2131755090;
    public static int res_2131755148 = 2131755148;
    /**
     * The first column jumps from 2131755031 to 2131755038.
     */
    public static int res_2131755038 = 2131755038;
    public static int res_2131755091 = 2131755091;
    public static int res_2131755149 = 2131755149;
    public static int res_2131755040 = 2131755040;
    public static int res_2131755092 = 2131755092;
    public static int res_2131755150 = 2131755150;
    /**
     * This last res_ row holds 2131755041, 2131755093 and 2131755151. Each is one below the values
     * that open the list (2131755042, 2131755094, 2131755152), so each column wraps around to
     * where the first row begins.
     */
    public static int res_2131755041 = 2131755041;
    public static int res_2131755093 = 2131755093;
    public static int res_2131755151 = 2131755151;
    /**
     * From here each field copies an R.raw identifier at class initialization. Each field name is
     * the camelCase form of the resource name, for example hefeTexture1 for hefe_texture1.
     * Renaming or removing one of these resources in R makes this class fail to compile until the
     * matching line changes.
     */
    public static int hefeShader = R.raw.hefe_shader;
    public static int hefeTexture1 = R.raw.hefe_texture1;
    public static int hefeTexture2 = R.raw.hefe_texture2;
    public static int hefeTexture3 = R.raw.hefe_texture3;
    public static int hefeTexture4 = R.raw.hefe_texture4;
    /**
     * The digit stays in both forms of the name, so noName4Shader reads R.raw.no_name4_shader and
     * noName4Texture reads no_name4_texture.
     */
    public static int noName4Shader = R.raw.no_name4_shader;
    public static int noName4Texture = R.raw.no_name4_texture;
    /**
     * Each prefix pairs one shader entry with zero or more texture entries: hefe has four
     * textures, noName4 one, and pixar one.
     */
    public static int pixarShader = R.raw.pixar_shader;
    public static int pixarTexture = R.raw.pixar_texture;
    /**
     * pixelizeShader and reliefShader stand alone, with no texture fields under the same prefix.
     */
    public static int pixelizeShader = R.raw.pixelize_shader;
    public static int reliefShader = R.raw.relief_shader;
    /**
     * The rise prefix pairs its shader with three numbered textures, like hefe with its four.
     */
    public static int riseShader = R.raw.rise_shader;
    public static int riseTexture1 = R.raw.rise_texture1;
    public static int riseTexture2 = R.raw.rise_texture2;
    public static int riseTexture3 = R.raw.rise_texture3;
    /**
     * sketchShader has no texture entry.
     */
    public static int sketchShader = R.raw.sketch_shader;
    /**
     * The wave prefix closes the list with a shader and a single texture.
     */
    public static int waveShader = R.raw.wave_shader;
    public static int waveTexture = R.raw.wave_texture;
}
