precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Swirl: both pictures twist about the centre while they cross-fade.
void main() {
    vec2 centered = vCoordinate - 0.5;
    float radius = length(centered);
    float angle = (1.0 - smoothstep(0.0, 0.7, radius)) * sin(progress * 3.1415926) * 6.0;
    float s = sin(angle);
    float c = cos(angle);
    vec2 uv = vec2(c * centered.x - s * centered.y, s * centered.x + c * centered.y) + 0.5;
    gl_FragColor = mix(texture2D(uSampler, uv), texture2D(uSampler2, uv), progress);
}
