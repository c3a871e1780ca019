precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Push upwards.
void main() {
    float shifted = vCoordinate.y + progress;
    vec2 uv = vCoordinate;
    if (shifted > 1.0) {
        uv.y = shifted - 1.0;
        gl_FragColor = texture2D(uSampler2, uv);
    } else {
        uv.y = shifted;
        gl_FragColor = texture2D(uSampler, uv);
    }
}
