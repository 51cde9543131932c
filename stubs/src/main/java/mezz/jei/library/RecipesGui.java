// Stand-in for JEI's recipes screen (mezz.jei.library): opens over the current screen for a focus, keeps every
// focus it was asked to show, and returns to the screen it opened over when closed.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.runtime.IRecipesGui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class RecipesGui extends Screen implements IRecipesGui {
    public final List<IFocus<?>> shown = new ArrayList<>();
    private Screen parent;

    RecipesGui() {
        super(Component.literal("Recipes"));
    }

    @Override
    public <V> void show(IFocus<V> focus) {
        shown.add(focus);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen != this) {
            parent = minecraft.screen;
            minecraft.setScreen(this);
        }
    }

    @Override
    public void onClose() {
        Screen back = parent;
        parent = null;
        Minecraft.getInstance().setScreen(back);
    }

    /**
     * Draws only the last focus's role and display name as text; JEI's recipes screen lists the
     * matching recipes.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        if (!shown.isEmpty()) {
            IFocus<?> focus = shown.get(shown.size() - 1);
            Object value = focus.getTypedValue().getIngredient();
            JeiRuntime runtime = JeiRuntime.get();
            String name = runtime == null ? String.valueOf(value) : name(runtime, focus);
            graphics.drawString(font, focus.getRole() + ": " + name, 8, 8, 0xFFFFFFFF);
        }
    }

    private static <V> String name(JeiRuntime runtime, IFocus<V> focus) {
        return runtime.getIngredientHelper(focus.getTypedValue().getType()).getDisplayName(focus.getTypedValue().getIngredient());
    }
}
