// Stand-in for JEI's runtime (mezz.jei.library): loads @JeiPlugin plugins and gives them the ingredient list,
// filter, bookmarks, key mappings and recipes GUI; the host starts and stops it.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.gui.handlers.IGuiScreenHandler;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.runtime.IBookmarkManager;
import mezz.jei.api.runtime.IIngredientFilter;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IIngredientVisibility;
import mezz.jei.api.runtime.IJeiKeyMappings;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

public final class JeiRuntime implements IJeiRuntime, IIngredientManager, IIngredientFilter, IIngredientVisibility,
        IBookmarkManager, IJeiKeyMappings, IJeiHelpers, IFocusFactory, IGuiHandlerRegistration {
    public static final KeyMapping SHOW_RECIPE = new KeyMapping("key.jei.showRecipe", GLFW.GLFW_KEY_R, "key.categories.jei");
    public static final KeyMapping SHOW_USES = new KeyMapping("key.jei.showUses", GLFW.GLFW_KEY_U, "key.categories.jei");
    public static final KeyMapping BOOKMARK = new KeyMapping("key.jei.bookmark", GLFW.GLFW_KEY_A, "key.categories.jei");
    private static JeiRuntime current;

    private record Kind<T>(IIngredientHelper<T> helper, IIngredientRenderer<T> renderer, List<T> all) {
    }

    private record Typed<T>(IIngredientType<T> getType, T getIngredient) implements ITypedIngredient<T> {
    }

    private record Focus<T>(ITypedIngredient<T> getTypedValue, RecipeIngredientRole getRole) implements IFocus<T> {
    }

    private record Handler<T extends Screen>(Class<T> type, IGuiScreenHandler<T> handler) {
        IGuiProperties apply(Screen screen) {
            return type.isInstance(screen) ? handler.apply(type.cast(screen)) : null;
        }
    }

    private final List<IModPlugin> plugins;
    private final Map<IIngredientType<?>, Kind<?>> kinds = new LinkedHashMap<>();
    /**
     * Kept but never notified here; JEI tells these listeners when ingredients are added or
     * removed.
     */
    private final List<IIngredientListener> ingredientListeners = new ArrayList<>();
    /**
     * Kept but never notified here; JEI tells these listeners when an ingredient is hidden or
     * shown.
     */
    private final List<IListener> visibilityListeners = new ArrayList<>();
    private final List<Handler<?>> handlers = new ArrayList<>();
    /**
     * Held in memory only; JEI saves its bookmarks to a file and loads them again.
     */
    private final List<ITypedIngredient<?>> bookmarks = new ArrayList<>();
    private final RecipesGui recipesGui = new RecipesGui();
    private String filter = "";

    private JeiRuntime(List<IModPlugin> plugins) {
        this.plugins = plugins;
        List<ItemStack> stacks = new ArrayList<>();
        // One default stack per registered item; JEI's list also holds subtype variants such as
        // each potion.
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack stack = new ItemStack(item);
            if (!stack.isEmpty())
                stacks.add(stack);
        }
        ItemStackIngredients items = new ItemStackIngredients();
        kinds.put(VanillaTypes.ITEM_STACK, new Kind<>(items, items, stacks));
    }

    public static JeiRuntime get() {
        return current;
    }

    /** Loads the given plugin classes that carry @JeiPlugin, registers JEI's keys, and makes the runtime available. */
    public static JeiRuntime start(Class<?>... pluginClasses) {
        stop();
        List<IModPlugin> plugins = new ArrayList<>();
        try {
            for (Class<?> type : pluginClasses)
                if (type.isAnnotationPresent(JeiPlugin.class))
                    plugins.add((IModPlugin) type.getConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("JEI plugin could not be created", e);
        }
        Options options = Minecraft.getInstance().options;
        for (KeyMapping key : new KeyMapping[]{SHOW_RECIPE, SHOW_USES, BOOKMARK})
            if (!Arrays.asList(options.keyMappings).contains(key)) {
                options.keyMappings = Arrays.copyOf(options.keyMappings, options.keyMappings.length + 1);
                options.keyMappings[options.keyMappings.length - 1] = key;
            }
        JeiRuntime runtime = new JeiRuntime(plugins);
        for (IModPlugin plugin : plugins)
            plugin.registerGuiHandlers(runtime);
        current = runtime;
        for (IModPlugin plugin : plugins)
            plugin.onRuntimeAvailable(runtime);
        return runtime;
    }

    public static void stop() {
        if (current == null)
            return;
        List<IModPlugin> plugins = current.plugins;
        current = null;
        for (IModPlugin plugin : plugins)
            plugin.onRuntimeUnavailable();
    }

    /** The GUI area the registered handlers report for this screen, as JEI's overlay would place itself; null if none. */
    public IGuiProperties getGuiProperties(Screen screen) {
        for (Handler<?> handler : handlers) {
            IGuiProperties properties = handler.apply(screen);
            if (properties != null)
                return properties;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> Kind<T> kind(IIngredientType<T> type) {
        return (Kind<T>) kinds.get(type);
    }

    private String key(ITypedIngredient<?> typed) {
        return uid(typed.getType(), typed.getIngredient());
    }

    private <T> String uid(IIngredientType<T> type, Object value) {
        return type.getUid() + ":" + kind(type).helper.getUid(type.getIngredientClass().cast(value), UidContext.Ingredient);
    }

    @Override
    public <T extends Screen> void addGuiScreenHandler(Class<T> screenClass, IGuiScreenHandler<T> handler) {
        handlers.add(new Handler<>(screenClass, handler));
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    public IIngredientFilter getIngredientFilter() {
        return this;
    }

    @Override
    public IIngredientVisibility getIngredientVisibility() {
        return this;
    }

    @Override
    public IBookmarkManager getBookmarkManager() {
        return this;
    }

    @Override
    public IJeiKeyMappings getKeyMappings() {
        return this;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IRecipesGui getRecipesGui() {
        return recipesGui;
    }

    @Override
    public IFocusFactory getFocusFactory() {
        return this;
    }

    @Override
    public <V> IFocus<V> createFocus(RecipeIngredientRole role, ITypedIngredient<V> ingredient) {
        return new Focus<>(ingredient, role);
    }

    @Override
    public KeyMapping getShowRecipe() {
        return SHOW_RECIPE;
    }

    @Override
    public KeyMapping getShowUses() {
        return SHOW_USES;
    }

    @Override
    public KeyMapping getBookmark() {
        return BOOKMARK;
    }

    @Override
    public Collection<IIngredientType<?>> getRegisteredIngredientTypes() {
        return List.copyOf(kinds.keySet());
    }

    @Override
    public <V> Collection<V> getAllIngredients(IIngredientType<V> type) {
        return List.copyOf(kind(type).all);
    }

    @Override
    public <V> IIngredientHelper<V> getIngredientHelper(IIngredientType<V> type) {
        return kind(type).helper;
    }

    @Override
    public <V> IIngredientRenderer<V> getIngredientRenderer(IIngredientType<V> type) {
        return kind(type).renderer;
    }

    @Override
    public <V> Optional<ITypedIngredient<V>> createTypedIngredient(IIngredientType<V> type, V ingredient, boolean normalize) {
        // The normalize flag is ignored and the given object kept as is; JEI normalizes it when
        // asked, giving an item stack a count of one.
        Kind<V> kind = kind(type);
        return kind != null && kind.helper.isValidIngredient(ingredient) ? Optional.of(new Typed<>(type, ingredient)) : Optional.empty();
    }

    @Override
    public void registerIngredientListener(IIngredientListener listener) {
        ingredientListeners.add(listener);
    }

    @Override
    public void registerListener(IListener listener) {
        visibilityListeners.add(listener);
    }

    @Override
    public String getFilterText() {
        return filter;
    }

    @Override
    public void setFilterText(String text) {
        filter = text;
    }

    /** Keeps the ingredients whose name holds every word of the filter; a word "@mod" matches the id's namespace. */
    @Override
    public <T> List<T> getFilteredIngredients(IIngredientType<T> type) {
        Kind<T> kind = kind(type);
        if (kind == null)
            return List.of();
        // Each word must appear in the name, or for @word in the namespace; JEI's search also
        // gives meaning to -, #, $, | and quotes, which are plain text here.
        String[] words = filter.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<T> kept = new ArrayList<>();
        for (T value : kind.all) {
            String name = kind.helper.getDisplayName(value).toLowerCase(Locale.ROOT);
            String namespace = kind.helper.getResourceLocation(value).getNamespace();
            boolean match = true;
            for (String word : words)
                match &= word.startsWith("@") ? namespace.contains(word.substring(1)) : name.contains(word);
            if (match)
                kept.add(value);
        }
        return kept;
    }

    @Override
    public boolean contains(ITypedIngredient<?> ingredient) {
        String key = key(ingredient);
        return bookmarks.stream().anyMatch(saved -> key(saved).equals(key));
    }

    @Override
    public boolean add(ITypedIngredient<?> ingredient) {
        return !contains(ingredient) && bookmarks.add(ingredient);
    }

    @Override
    public boolean remove(ITypedIngredient<?> ingredient) {
        String key = key(ingredient);
        return bookmarks.removeIf(saved -> key(saved).equals(key));
    }
}
