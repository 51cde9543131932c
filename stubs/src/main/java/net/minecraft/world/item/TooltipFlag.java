// Stand-in for Minecraft's TooltipFlag (net.minecraft.world.item): normal or advanced tooltips.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean isAdvanced();

    record Default(boolean advanced) implements TooltipFlag {
        public static final Default NORMAL = new Default(false);
        public static final Default ADVANCED = new Default(true);

        @Override
        public boolean isAdvanced() { return advanced; }
    }
}
