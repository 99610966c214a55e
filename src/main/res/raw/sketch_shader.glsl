precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 singleStepOffset;
uniform float strength;

float luma(vec2 uv) {
    return dot(texture2D(inputImageTexture, uv).rgb, vec3(0.299, 0.587, 0.114));
}

void main() {
    vec2 o = singleStepOffset;
    vec2 uv = textureCoordinate;
    float gx = luma(uv + vec2(o.x, 0.0)) - luma(uv - vec2(o.x, 0.0));
    float gy = luma(uv + vec2(0.0, o.y)) - luma(uv - vec2(0.0, o.y));
    float edge = 1.0 - clamp(length(vec2(gx, gy)) * 4.0, 0.0, 1.0);
    vec4 color = texture2D(inputImageTexture, uv);
    gl_FragColor = vec4(mix(color.rgb, vec3(edge), strength), color.a);
}
