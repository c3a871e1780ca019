precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Colour split: red and blue drift apart halfway while the pictures cross-fade.
void main() {
    float amount = sin(progress * 3.1415926) * 0.02;
    vec2 offset = vec2(amount, 0.0);
    vec4 red = mix(texture2D(uSampler, vCoordinate + offset), texture2D(uSampler2, vCoordinate + offset), progress);
    vec4 green = mix(texture2D(uSampler, vCoordinate), texture2D(uSampler2, vCoordinate), progress);
    vec4 blue = mix(texture2D(uSampler, vCoordinate - offset), texture2D(uSampler2, vCoordinate - offset), progress);
    gl_FragColor = vec4(red.r, green.g, blue.b, green.a);
}
