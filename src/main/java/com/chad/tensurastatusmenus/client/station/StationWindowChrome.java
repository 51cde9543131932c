/*
 * Draws and hit-tests the station window's close cross, move grip and resize tray in fixed window
 * units. hit maps a point to one part, or NONE outside all three boxes; paint eases each part's
 * highlight through its own Motion.Exp, so it must run every frame for those fades to advance.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.Draw;
import com.chad.tensurastatusmenus.client.ui.Motion;
import com.chad.tensurastatusmenus.client.ui.Palette;

final class StationWindowChrome {
    enum Part { NONE, CLOSE, MOVE, SIZE }

    private final Motion.Exp close = new Motion.Exp(90f);
    private final Motion.Exp move = new Motion.Exp(90f);
    private final Motion.Exp size = new Motion.Exp(90f);

    static Part hit(float x, float y) {
        if (x >= 944f && x <= 998f && y >= 4f && y <= 50f) return Part.SIZE;
        if (x >= 864f && x <= 942f && y >= 44f && y <= 118f) return Part.CLOSE;
        if (x >= 174f && x <= 860f && y >= 38f && y <= 176f) return Part.MOVE;
        return Part.NONE;
    }

    void paint(StationView.Painter painter, Part hovered, Part grabbed, float alpha) {
        // Close lights only on hover, while move and size also stay lit while grabbed, so a drag
        // keeps its highlight after the pointer leaves the box.
        float closeLevel = close.update(hovered == Part.CLOSE ? 1f : 0f);
        float moveLevel = move.update(hovered == Part.MOVE || grabbed == Part.MOVE ? 1f : 0f);
        float sizeLevel = size.update(hovered == Part.SIZE || grabbed == Part.SIZE ? 1f : 0f);
        StationSurface.tray(painter, 876f, 54f, 56f, 54f, alpha);
        int closeColor = Palette.alpha(Palette.mix(painter.theme.edge, 0xFFF4F1E8, closeLevel), alpha);
        Draw.line(painter.g, 890f, 68f, 918f, 96f, 2.2f, closeColor);
        Draw.line(painter.g, 918f, 68f, 890f, 96f, 2.2f, closeColor);
        // Two rows of five 4-unit dots, 15 apart across and 10 down; the last dot spans 526–530 by
        // 56–60.
        for (int row = 0; row < 2; row++) for (int column = 0; column < 5; column++) {
            Draw.fill(painter.g, 466 + column * 15, 46 + row * 10, 470 + column * 15, 50 + row * 10,
                    Palette.alpha(painter.theme.accent, (0.55f + 0.4f * moveLevel) * alpha));
        }
        StationSurface.tray(painter, 946f, 10f, 48f, 36f, alpha);
        int sizeColor = Palette.alpha(Palette.mix(painter.theme.edge, 0xFFF4F1E8, sizeLevel), alpha);
        // Three parallel strokes 8 units apart, all ending at x 986; the first runs from 955,19 to
        // 986,38.
        for (int i = 0; i < 3; i++) Draw.line(painter.g, 955f + i * 8f, 19f, 986f, 38f - i * 8f, 2f, sizeColor);
    }
}
