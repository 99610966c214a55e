precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float intensity;

vec3 curves(vec3 c) {
    return vec3(texture2D(inputImageTexture2, vec2(c.r, 0.5)).r,
                texture2D(inputImageTexture2, vec2(c.g, 0.5)).g,
                texture2D(inputImageTexture2, vec2(c.b, 0.5)).b);
}

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = vec4(mix(color.rgb, curves(color.rgb), intensity), color.a);
}
