// Stand-in for Minecraft's MultiPlayerGameMode (net.minecraft.client.multiplayer): the client's actions sent to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    // Posts RightClickBlock on the client; unless cancelled, the server is asked to use the block (which may open a menu).
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (event.isCanceled()) return InteractionResult.PASS;
        connection.send(new ServerboundUseItemOnPacket(hand, hit));
        return InteractionResult.SUCCESS;
    }

    // Runs the click on the client's menu at once and sends it to the server.
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        var menu = player.containerMenu;
        if (containerId != menu.containerId) return;
        menu.clicked(slotId, button, type, player);
        connection.send(new ServerboundContainerClickPacket(containerId, menu.getStateId(), slotId, button, type));
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        connection.send(new ServerboundContainerButtonClickPacket(containerId, buttonId));
    }
}
