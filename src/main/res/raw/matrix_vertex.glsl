attribute vec4 aPos;
attribute vec2 aCoordinate;
// Projection and view: letterboxes the picture to keep its aspect.
uniform mat4 uMatrix;
// 1 at rest, a little less on a beat, which enlarges the picture.
uniform float uScale;
varying vec2 vCoordinate;

void main() {
    gl_Position = uMatrix * vec4(aPos.xy / uScale, 0.0, 1.0);
    vCoordinate = aCoordinate;
}
