precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Flash of pink: through a pink glow halfway.
void main() {
    vec4 from = texture2D(uSampler, vCoordinate);
    vec4 to = texture2D(uSampler2, vCoordinate);
    vec4 pink = vec4(1.0, 0.55, 0.75, 1.0);
    float glow = 1.0 - abs(progress * 2.0 - 1.0);
    gl_FragColor = mix(mix(from, to, progress), pink, glow * 0.8);
}
