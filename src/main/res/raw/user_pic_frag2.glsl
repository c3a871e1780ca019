precision mediump float;
uniform sampler2D uSampler;
// 1 draws the picture in colour, 0 in grey.
uniform float isColor;
varying vec2 vCoordinate;

void main() {
    vec4 picture = texture2D(uSampler, vCoordinate);
    if (isColor < 0.5) {
        float grey = dot(picture.rgb, vec3(0.299, 0.587, 0.114));
        picture = vec4(vec3(grey), picture.a);
    }
    gl_FragColor = picture;
}
