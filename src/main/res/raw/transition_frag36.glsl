precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Ripple: rings spread from the centre, strongest halfway, while the pictures cross-fade.
void main() {
    vec2 d = vCoordinate - 0.5;
    float radius = length(d);
    float strength = sin(progress * 3.1415926) * 0.03;
    vec2 uv = vCoordinate + normalize(d + 0.0001) * sin(radius * 40.0 - progress * 20.0) * strength;
    gl_FragColor = mix(texture2D(uSampler, uv), texture2D(uSampler2, uv), progress);
}
