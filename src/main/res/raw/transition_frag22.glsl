precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Checkerboard: the black squares turn first, then the white ones, each from the top.
void main() {
    vec4 from = texture2D(uSampler, vCoordinate);
    vec4 to = texture2D(uSampler2, vCoordinate);
    vec2 cell = floor(vCoordinate * 8.0);
    float black = mod(cell.x + cell.y, 2.0);
    float local = progress * 2.0 - black;
    gl_FragColor = mix(from, to, step(fract(vCoordinate.y * 8.0), local));
}
