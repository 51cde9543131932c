// Stand-in for Curios' ICurioStacksHandler (top.theillusivec4.curios.api.type.inventory): regular and cosmetic stacks of a slot type.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    IDynamicStackHandler getCosmeticStacks();

    boolean hasCosmetic();

    int getSlots();
}
