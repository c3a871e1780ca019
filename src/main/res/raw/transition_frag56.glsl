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

// Spin in: the next picture turns half a circle as it grows from the centre.
void main() {
    float angle = (1.0 - progress) * 3.1415926;
    float scale = max(progress, 0.001);
    vec2 d = vCoordinate - 0.5;
    vec2 uv = vec2(cos(angle) * d.x - sin(angle) * d.y, sin(angle) * d.x + cos(angle) * d.y) / scale + 0.5;
    if (inside(uv)) {
        gl_FragColor = texture2D(uSampler2, uv);
    } else {
        gl_FragColor = texture2D(uSampler, vCoordinate);
    }
}
