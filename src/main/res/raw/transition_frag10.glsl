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

// The next picture slides in from the bottom.
void main() {
    vec2 uv = vCoordinate + vec2(0.0, progress - 1.0);
    if (inside(uv)) {
        gl_FragColor = texture2D(uSampler2, uv);
    } else {
        gl_FragColor = texture2D(uSampler, vCoordinate);
    }
}
