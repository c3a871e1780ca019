precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Blur: both pictures soften halfway while they cross-fade.
void main() {
    float amount = sin(progress * 3.1415926) * 0.01;
    vec4 from = texture2D(uSampler, vCoordinate);
    vec4 to = texture2D(uSampler2, vCoordinate);
    from += texture2D(uSampler, vCoordinate + vec2(amount, 0.0)) + texture2D(uSampler, vCoordinate - vec2(amount, 0.0));
    from += texture2D(uSampler, vCoordinate + vec2(0.0, amount)) + texture2D(uSampler, vCoordinate - vec2(0.0, amount));
    to += texture2D(uSampler2, vCoordinate + vec2(amount, 0.0)) + texture2D(uSampler2, vCoordinate - vec2(amount, 0.0));
    to += texture2D(uSampler2, vCoordinate + vec2(0.0, amount)) + texture2D(uSampler2, vCoordinate - vec2(0.0, amount));
    gl_FragColor = mix(from, to, progress) / 5.0;
}
