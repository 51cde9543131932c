// Stand-in for Minecraft's ChatComponent (net.minecraft.client.gui.components): the chat box (no messages here).
package net.minecraft.client.gui.components;

public class ChatComponent {
    public void rescaleChat() {}
}
