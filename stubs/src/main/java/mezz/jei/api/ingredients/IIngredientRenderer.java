// Stand-in for JEI's IIngredientRenderer (mezz.jei.api.ingredients): draws an ingredient and gives its tooltip.
package mezz.jei.api.ingredients;

import java.util.List;

import mezz.jei.api.ingredients.rendering.BatchRenderElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;

public interface IIngredientRenderer<T> {
    void render(GuiGraphics graphics, T ingredient);

    default void renderBatch(GuiGraphics graphics, List<BatchRenderElement<T>> elements) {
        for (BatchRenderElement<T> element : elements) {
            graphics.pose().pushPose();
            graphics.pose().translate(element.x(), element.y(), 0.0F);
            render(graphics, element.ingredient());
            graphics.pose().popPose();
        }
    }

    List<Component> getTooltip(T ingredient, Item.TooltipContext context, Player player, TooltipFlag flag);

    default int getWidth() {
        return 16;
    }

    default int getHeight() {
        return 16;
    }
}
