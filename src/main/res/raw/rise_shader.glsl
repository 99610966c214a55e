precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform sampler2D inputImageTexture4;
uniform float strength;

vec3 curves(vec3 c) {
    return vec3(texture2D(inputImageTexture2, vec2(c.r, 0.5)).r,
                texture2D(inputImageTexture2, vec2(c.g, 0.5)).g,
                texture2D(inputImageTexture2, vec2(c.b, 0.5)).b);
}

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec3 result = curves(color.rgb);
    result *= texture2D(inputImageTexture3, textureCoordinate).rgb;
    result = vec3(texture2D(inputImageTexture4, vec2(result.r, 0.5)).r,
                  texture2D(inputImageTexture4, vec2(result.g, 0.5)).g,
                  texture2D(inputImageTexture4, vec2(result.b, 0.5)).b);
    gl_FragColor = vec4(mix(color.rgb, result, strength), color.a);
}
