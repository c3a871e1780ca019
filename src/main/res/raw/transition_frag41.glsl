precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Squeeze sideways: the current picture narrows to the left as the next one widens.
void main() {
    float edge = 1.0 - progress;
    if (vCoordinate.x < edge) {
        gl_FragColor = texture2D(uSampler, vec2(vCoordinate.x / edge, vCoordinate.y));
    } else {
        gl_FragColor = texture2D(uSampler2, vec2((vCoordinate.x - edge) / max(progress, 0.0001), vCoordinate.y));
    }
}
