/*
 * Exposes setters for MouseHandler's private cursor position and grab flag. These setters only
 * write the stored fields and call no other MouseHandler code.
 */
package com.chad.tensurastatusmenus.mixin.client;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = MouseHandler.class, remap = false)
public interface MouseHandlerAccessor {
    @Accessor(value = "xpos", remap = false)
    void tensuraInterface$setXpos(double xpos);

    @Accessor(value = "ypos", remap = false)
    void tensuraInterface$setYpos(double ypos);

    @Accessor(value = "mouseGrabbed", remap = false)
    void tensuraInterface$setMouseGrabbed(boolean grabbed);
}
