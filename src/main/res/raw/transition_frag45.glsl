precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Spiral: a band winds in from the edge to the centre.
void main() {
    vec4 from = texture2D(uSampler, vCoordinate);
    vec4 to = texture2D(uSampler2, vCoordinate);
    vec2 d = vCoordinate - 0.5;
    float angle = atan(d.y, d.x) / 6.2831853 + 0.5;
    float radius = length(d) / 0.7072;
    float order = (1.0 - radius) * 0.75 + angle * 0.25;
    gl_FragColor = mix(from, to, step(order, progress));
}
