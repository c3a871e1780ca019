precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Diagonal blinds: slats at 45 degrees, each opening from its middle.
void main() {
    vec4 from = texture2D(uSampler, vCoordinate);
    vec4 to = texture2D(uSampler2, vCoordinate);
    float band = fract((vCoordinate.x - vCoordinate.y) * 7.0);
    gl_FragColor = mix(from, to, step(abs(band - 0.5), progress * 0.5));
}
