precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Fold: the current picture folds in towards the vertical centre line.
void main() {
    float width = max(1.0 - progress, 0.0001);
    float d = abs(vCoordinate.x - 0.5);
    if (d < width * 0.5 && progress < 1.0) {
        float source = 0.5 + sign(vCoordinate.x - 0.5) * d / width;
        vec4 from = texture2D(uSampler, vec2(source, vCoordinate.y));
        gl_FragColor = vec4(from.rgb * (1.0 - progress * 0.5), from.a);
    } else {
        gl_FragColor = texture2D(uSampler2, vCoordinate);
    }
}
