precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

bool inside(vec2 uv) {
    return uv.x >= 0.0 && uv.x <= 1.0 && uv.y >= 0.0 && uv.y <= 1.0;
}

// The current picture shrinks away into the centre.
void main() {
    float scale = max(1.0 - progress, 0.001);
    vec2 uv = (vCoordinate - 0.5) / scale + 0.5;
    if (inside(uv) && progress < 1.0) {
        gl_FragColor = texture2D(uSampler, uv);
    } else {
        gl_FragColor = texture2D(uSampler2, vCoordinate);
    }
}
