precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec3 iResolution;
uniform float strength;

void main() {
    vec2 px = 1.0 / iResolution.xy;
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec3 diff = color.rgb - texture2D(inputImageTexture, textureCoordinate - px).rgb;
    float gray = dot(diff, vec3(0.299, 0.587, 0.114)) + 0.5;
    gl_FragColor = vec4(mix(color.rgb, vec3(gray), strength), color.a);
}
