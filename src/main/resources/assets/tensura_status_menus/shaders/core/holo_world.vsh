#version 150

in vec3 Position;
in vec2 UV0;

// Position is already in clip space; ClipW holds each corner's w, in quad order.
uniform vec4 ClipW;

out vec2 texCoord0;

void main() {
    gl_Position = vec4(Position, ClipW[gl_VertexID % 4]);
    texCoord0 = UV0;
}
