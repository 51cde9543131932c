// Stand-in for Minecraft's Gui (net.minecraft.client.gui): the in-game HUD (draws nothing here) and its chat.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;

public class Gui {
    private final ChatComponent chat = new ChatComponent();

    public Gui(Minecraft minecraft) {}

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {}

    public ChatComponent getChat() { return chat; }
}
