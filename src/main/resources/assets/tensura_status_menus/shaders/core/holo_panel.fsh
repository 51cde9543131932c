#version 150

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;

uniform vec4 Place;       // centre x, centre y, scale, depth
uniform vec4 Tilt;        // cos, sin, texture width, texture height
uniform vec4 Reveal;      // alpha, height fraction, tint, distortion
uniform float CanvasCover;

in vec2 screenPos;

out vec4 fragColor;

void main() {
    // Screen pixel -> panel pixel, the inverse of the panel's turned perspective.
    float dx = screenPos.x - Place.x;
    float det = Tilt.x * Place.z * Place.w - dx * Tilt.y;
    if (det <= 0.001) discard;
    float zp = dx * Place.w / det;
    float k = Place.z * Place.w / (Place.w + zp * Tilt.y);
    vec2 uv = vec2(zp / Tilt.z, (screenPos.y - Place.y) / k / Tilt.w) + 0.5;
    // Unfold from the middle as the height fraction grows.
    uv.y = 0.5 + (uv.y - 0.5) / max(Reveal.y, 0.01);
    if (Reveal.w > 0.0) uv.x += 0.004 * sin(uv.y * 90.0 + Reveal.w);
    if (uv.x < 0.0 || uv.x > 1.0 || uv.y < 0.0 || uv.y > 1.0) discard;
    // The canvas is a render target, stored bottom row first.
    vec4 color = texture(Sampler0, vec2(uv.x, 1.0 - uv.y));
    if (CanvasCover > 0.5) {
        // Glass backing under the canvas where the cover mask is set.
        float cover = texture(Sampler1, uv).a * 0.85;
        color += vec4(0.01, 0.04, 0.09, 1.0) * cover * (1.0 - color.a);
    }
    color.rgb *= Reveal.z;
    fragColor = color * Reveal.x;
}
