precision mediump float;
uniform vec2 resolution;
void main() {
    vec2 p = gl_FragCoord.xy / resolution;
    gl_FragColor = vec4(p.x, 0.3, p.y, 1.0);
}
