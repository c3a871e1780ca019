precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Clock wipe: a hand sweeps clockwise from twelve o'clock.
void main() {
    vec4 from = texture2D(uSampler, vCoordinate);
    vec4 to = texture2D(uSampler2, vCoordinate);
    vec2 d = vCoordinate - 0.5;
    float angle = atan(d.x, -d.y) / 6.2831853;
    if (angle < 0.0) {
        angle += 1.0;
    }
    gl_FragColor = mix(from, to, step(angle, progress));
}
