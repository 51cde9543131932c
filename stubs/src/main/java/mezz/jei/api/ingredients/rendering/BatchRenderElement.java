// Stand-in for JEI's BatchRenderElement (mezz.jei.api.ingredients.rendering): an ingredient at a GUI point.
package mezz.jei.api.ingredients.rendering;

public record BatchRenderElement<T>(T ingredient, int x, int y) {
}
