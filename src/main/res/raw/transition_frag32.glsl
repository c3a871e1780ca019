precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Fan: opens from straight up out to both sides, pivoting at the bottom centre.
void main() {
    vec4 from = texture2D(uSampler, vCoordinate);
    vec4 to = texture2D(uSampler2, vCoordinate);
    vec2 d = vCoordinate - vec2(0.5, 1.0);
    float angle = abs(atan(d.x, -d.y)) / 1.5707963;
    gl_FragColor = mix(from, to, step(angle, progress));
}
