precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Heart opening from the centre.
void main() {
    vec4 from = texture2D(uSampler, vCoordinate);
    vec4 to = texture2D(uSampler2, vCoordinate);
    vec2 p = (vCoordinate - vec2(0.5, 0.45)) * vec2(2.0, -2.0);
    p /= max(progress * 3.0, 0.0001);
    float a = p.x * p.x + p.y * p.y - 1.0;
    float heart = a * a * a - p.x * p.x * p.y * p.y * p.y;
    gl_FragColor = mix(from, to, step(heart, 0.0));
}
