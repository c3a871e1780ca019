precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

// Dot wave: circles grow outward from the centre, ring after ring.
void main() {
    vec4 from = texture2D(uSampler, vCoordinate);
    vec4 to = texture2D(uSampler2, vCoordinate);
    vec2 cell = floor(vCoordinate * 12.0);
    vec2 local = fract(vCoordinate * 12.0) - 0.5;
    float delay = distance((cell + 0.5) / 12.0, vec2(0.5)) / 0.7072 * 0.5;
    float grow = clamp((progress - delay) / 0.5, 0.0, 1.0);
    gl_FragColor = mix(from, to, step(length(local), grow * 0.7072));
}
