precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

float random(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

// Glitch: bands jump sideways, more and more, until the picture cuts over.
void main() {
    float row = floor(vCoordinate.y * 24.0);
    float amount = sin(progress * 3.1415926);
    float shift = (random(vec2(row, floor(progress * 12.0))) - 0.5) * 0.2 * amount;
    vec2 uv = vec2(fract(vCoordinate.x + shift), vCoordinate.y);
    gl_FragColor = step(random(vec2(row, 7.0)), progress) > 0.5 ? texture2D(uSampler2, uv) : texture2D(uSampler, uv);
}
