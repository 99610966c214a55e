precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float intensity;

// Film developed in the other chemistry: strong S-curves on red and green, flattened and lifted
// blue.
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec3 result = vec3(smoothstep(0.05, 0.95, color.r),
                       smoothstep(0.0, 1.0, color.g) * 0.95 + 0.03,
                       color.b * 0.65 + 0.18);
    gl_FragColor = vec4(mix(color.rgb, result, intensity), color.a);
}
