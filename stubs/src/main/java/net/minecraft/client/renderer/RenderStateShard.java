// Stand-in for Minecraft's RenderStateShard (net.minecraft.client.renderer): a named piece of render state with its setup and teardown.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    public static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("<=", 515);

    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> {});
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", () -> {
                Minecraft.getInstance().getTextureManager().getTexture(texture).setFilter(blur, mipmap);
                RenderSystem.setShaderTexture(0, texture);
            }, () -> {});
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String name, int function) {
            // The function argument is ignored; the game also sets the depth comparison to it and
            // restores the default comparison on clear.
            super("depth_test", RenderSystem::enableDepthTest, RenderSystem::disableDepthTest);
        }
    }
}
