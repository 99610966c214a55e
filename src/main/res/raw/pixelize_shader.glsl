precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec3 iResolution;
uniform float intensity;

void main() {
    float size = max(1.0, 40.0 * intensity);
    vec2 cell = size / iResolution.xy;
    vec2 uv = (floor(textureCoordinate / cell) + 0.5) * cell;
    gl_FragColor = texture2D(inputImageTexture, uv);
}
