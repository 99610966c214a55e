precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float intensity;

// The brightness of each pixel mapped between two tones: deep purple in the shadows, warm yellow
// in the highlights.
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    vec3 result = mix(vec3(0.20, 0.05, 0.35), vec3(1.0, 0.85, 0.35), luma);
    gl_FragColor = vec4(mix(color.rgb, result, intensity), color.a);
}
