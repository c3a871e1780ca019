attribute vec4 aPos;
attribute vec2 aCoordinate;
varying vec2 vCoordinate;

void main() {
    gl_Position = aPos;
    vCoordinate = aCoordinate;
}
