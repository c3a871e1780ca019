precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Triangles: a row of teeth grows down from the top edge.
void main() {
    vec4 from = texture2D(uSampler, vCoordinate);
    vec4 to = texture2D(uSampler2, vCoordinate);
    float tooth = abs(fract(vCoordinate.x * 6.0) - 0.5) * 2.0;
    gl_FragColor = mix(from, to, step(vCoordinate.y + tooth * 0.2, progress * 1.2));
}
