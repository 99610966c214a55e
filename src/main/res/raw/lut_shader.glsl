precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float intensity;

// Each channel looked up in its row of the 256x1 curve texture (red in r, green in g, blue in b).
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec3 result = vec3(texture2D(inputImageTexture2, vec2(color.r, 0.5)).r,
                       texture2D(inputImageTexture2, vec2(color.g, 0.5)).g,
                       texture2D(inputImageTexture2, vec2(color.b, 0.5)).b);
    gl_FragColor = vec4(mix(color.rgb, result, intensity), color.a);
}
