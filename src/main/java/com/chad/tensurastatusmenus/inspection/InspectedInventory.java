/*
 * Lets a container report the player whose inventory it shows; InspectionSync.target reads it.
 */
package com.chad.tensurastatusmenus.inspection;

import net.minecraft.server.level.ServerPlayer;

public interface InspectedInventory {
    ServerPlayer tensuraStatusMenus$inspectedPlayer();
}
