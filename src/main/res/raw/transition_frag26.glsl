precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Pixelate: blocks grow until halfway, where the picture changes, then shrink.
void main() {
    float blocks = 1.0 - abs(progress * 2.0 - 1.0);
    float size = max(blocks * 0.08, 0.0015);
    vec2 uv = (floor(vCoordinate / size) + 0.5) * size;
    if (blocks < 0.02) {
        uv = vCoordinate;
    }
    gl_FragColor = progress < 0.5 ? texture2D(uSampler, uv) : texture2D(uSampler2, uv);
}
