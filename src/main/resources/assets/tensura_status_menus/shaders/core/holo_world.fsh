#version 150

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;

uniform vec4 Reveal;      // alpha, height fraction, tint, distortion

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec2 uv = texCoord0;
    // Unfold from the middle as the height fraction grows.
    uv.y = 0.5 + (uv.y - 0.5) / max(Reveal.y, 0.01);
    if (Reveal.w > 0.0) uv.x += 0.004 * sin(uv.y * 90.0 + Reveal.w);
    if (uv.x < 0.0 || uv.x > 1.0 || uv.y < 0.0 || uv.y > 1.0) discard;
    // The canvas is a render target, stored bottom row first.
    vec4 color = texture(Sampler0, vec2(uv.x, 1.0 - uv.y));
    color.rgb *= Reveal.z;
    fragColor = color * Reveal.x;
}
