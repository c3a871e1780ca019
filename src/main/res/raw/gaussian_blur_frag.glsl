precision mediump float;
uniform sampler2D uSampler;
// Taps on each side of the centre, sigma radius / 3; below 1 the input is copied.
uniform int uBlurRadius;
// The step between taps, in texture coordinates.
uniform vec2 uBlurOffset;
// The sum of the weights of all taps.
uniform float uSumWeight;
// 0 blurs the input, 1 fills with color.
uniform int type;
uniform vec4 color;
varying vec2 vCoordinate;

const float PI = 3.1415926;

float weight(float x, float sigma) {
    return exp(-(x * x) / (2.0 * sigma * sigma)) / sqrt(2.0 * PI * sigma * sigma);
}

void main() {
    if (type == 1) {
        gl_FragColor = color;
        return;
    }
    if (uBlurRadius < 1) {
        gl_FragColor = texture2D(uSampler, vCoordinate);
        return;
    }
    float sigma = float(uBlurRadius) / 3.0;
    vec4 sum = texture2D(uSampler, vCoordinate) * weight(0.0, sigma);
    for (int i = 1; i < 64; i++) {
        if (i >= uBlurRadius) {
            break;
        }
        float w = weight(float(i), sigma);
        vec2 offset = uBlurOffset * float(i);
        sum += texture2D(uSampler, vCoordinate + offset) * w;
        sum += texture2D(uSampler, vCoordinate - offset) * w;
    }
    gl_FragColor = sum / uSumWeight;
}
