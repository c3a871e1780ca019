precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Wave: rows sway sideways, strongest halfway, while the pictures cross-fade.
void main() {
    float strength = sin(progress * 3.1415926) * 0.05;
    vec2 uv = vCoordinate + vec2(sin(vCoordinate.y * 25.0 + progress * 10.0) * strength, 0.0);
    gl_FragColor = mix(texture2D(uSampler, uv), texture2D(uSampler2, uv), progress);
}
