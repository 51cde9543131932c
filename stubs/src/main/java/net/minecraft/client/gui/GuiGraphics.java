// Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui): a pose stack, a buffer source and a scissor
// stack; every string it draws is kept in DRAWN with where it landed, so a run can show what a screen showed.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class GuiGraphics {
    /** A drawn string: its text, its screen position after the pose, its colour and the font set it drew with. */
    public record Text(String text, float x, float y, int color, ResourceLocation font) {
        @Override
        public String toString() {
            return String.format("(%.1f, %.1f) %s", x, y, text);
        }
    }

    /** Every string drawn by any GuiGraphics, in order; the host reads and clears it. */
    public static final List<Text> DRAWN = new ArrayList<>();

    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    public void setColor(float red, float green, float blue, float alpha) {
        flush();
        RenderSystem.setShaderColor(red, green, blue, alpha);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] outer = scissors.peek();
        scissors.push(outer == null ? new int[] {x1, y1, x2, y2} : new int[] {Math.max(x1, outer[0]),
                Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])});
    }

    public void disableScissor() {
        scissors.pop();
    }

    public boolean containsPointInScissor(int x, int y) {
        int[] area = scissors.peek();
        return area == null || x >= area[0] && x < area[2] && y >= area[1] && y < area[3];
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, (float) x, (float) y, color, dropShadow);
    }

    public int drawString(Font font, String text, float x, float y, int color, boolean dropShadow) {
        return drawString(font, FormattedCharSequence.forward(text, Style.EMPTY), x, y, color, dropShadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getVisualOrderText(), (float) x, (float) y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean dropShadow) {
        StringBuilder plain = new StringBuilder();
        ResourceLocation[] fontId = {null};
        text.accept((index, style, codePoint) -> {
            if (fontId[0] == null) fontId[0] = style.getFont();
            plain.appendCodePoint(codePoint);
            return true;
        });
        if (fontId[0] != null) {
            // The glyphs draw from the font set's texture, whose filter the text render type sets each time.
            FontSet set = font.getFontSet(fontId[0]);
            set.texture().setFilter(false, false);
            Vector3f at = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
            DRAWN.add(new Text(plain.toString(), at.x, at.y, color, set.name()));
        }
        return (int) x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public void renderItem(ItemStack stack, int x, int y) {
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        renderItemDecorations(font, stack, x, y, null);
    }

    /** Draws the count (or the given text) at the slot's lower right, as the game does. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, @Nullable String text) {
        String label = text != null ? text : stack.getCount() != 1 ? String.valueOf(stack.getCount()) : "";
        if (stack.isEmpty() || label.isEmpty()) return;
        pose.pushPose();
        pose.translate(0, 0, 200);
        drawString(font, label, x + 19 - 2 - font.width(label), y + 6 + 3, 0xFFFFFFFF, true);
        pose.popPose();
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderTooltip(font, stack.getHoverName(), mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        pose.pushPose();
        pose.translate(0, 0, 400);
        for (int i = 0; i < lines.size(); i++) {
            // The title line stands 2 pixels apart from the rest.
            drawString(font, lines.get(i), mouseX + 12, mouseY - 12 + i * 10 + (i > 0 ? 2 : 0), 0xFFFFFFFF);
        }
        pose.popPose();
    }
}
