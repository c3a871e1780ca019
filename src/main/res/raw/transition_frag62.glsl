precision mediump float;
// The current frame.
uniform sampler2D uSampler;
// The next picture, as it will be shown.
uniform sampler2D uSampler2;
// 0 at the start of the transition, 1 at its end.
uniform float progress;
// Texture coordinates, y = 0 at the top.
varying vec2 vCoordinate;

float random(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

// Burn: the current picture darkens and speckles away into the next.
void main() {
    vec4 from = texture2D(uSampler, vCoordinate);
    vec4 to = texture2D(uSampler2, vCoordinate);
    float n = random(floor(vCoordinate * 120.0));
    float edge = progress * 1.3 - 0.15;
    float charred = 1.0 - smoothstep(edge, edge + 0.15, n);
    vec4 darkened = mix(from, vec4(from.rgb * 0.3, from.a), charred);
    gl_FragColor = mix(darkened, to, step(n, edge));
}
