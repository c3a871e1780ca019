precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Fade through white.
void main() {
    vec4 from = texture2D(uSampler, vCoordinate);
    vec4 to = texture2D(uSampler2, vCoordinate);
    vec4 white = vec4(1.0);
    gl_FragColor = progress < 0.5 ? mix(from, white, progress * 2.0) : mix(white, to, progress * 2.0 - 1.0);
}
