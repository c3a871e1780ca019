precision mediump float;
uniform sampler2D uSampler;
// The layer bitmap, premultiplied, drawn over the input.
uniform sampler2D uSampler2;
varying vec2 vCoordinate;

void main() {
    vec4 base = texture2D(uSampler, vCoordinate);
    vec4 layer = texture2D(uSampler2, vCoordinate);
    gl_FragColor = layer + base * (1.0 - layer.a);
}
