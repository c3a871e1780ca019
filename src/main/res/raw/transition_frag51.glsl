precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Doorway: the current picture opens like two doors while the next comes forward.
void main() {
    bool left = vCoordinate.x < 0.5;
    float open = progress * 0.5;
    vec2 uv = vCoordinate;
    uv.x = left ? vCoordinate.x + open : vCoordinate.x - open;
    bool door = left ? uv.x < 0.5 : uv.x > 0.5;
    float scale = 0.8 + 0.2 * progress;
    vec2 next = (vCoordinate - 0.5) / scale + 0.5;
    if (door && progress < 1.0) {
        gl_FragColor = texture2D(uSampler, uv);
    } else {
        gl_FragColor = texture2D(uSampler2, next);
    }
}
