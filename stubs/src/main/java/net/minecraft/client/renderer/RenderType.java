// Stand-in for Minecraft's RenderType (net.minecraft.client.renderer): a vertex format and draw mode with the state set around its draws.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

public abstract class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        // bufferSize, affectsCrumbling and sortOnUpload are ignored, while the game sorts quads on
        // upload when asked.
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.forEach(RenderStateShard::setupRenderState),
                () -> state.shards.forEach(RenderStateShard::clearRenderState)) {
        };
    }

    /**
     * No transparency shard is set, so nothing is blended; the game's gui type also enables
     * translucent blending.
     */
    private static final RenderType GUI = create("gui", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 786432,
            false, false, CompositeState.builder().setShaderState(new ShaderStateShard(GameRenderer::getPositionColorShader))
                    .setDepthTestState(LEQUAL_DEPTH_TEST).createCompositeState(false));

    // The gui's flat-colour quads (position and colour).
    public static RenderType gui() {
        return GUI;
    }

    public void draw(MeshData mesh) {
        setupRenderState();
        BufferUploader.drawWithShader(mesh);
        clearRenderState();
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public static final class CompositeState {
        final List<RenderStateShard> shards;

        CompositeState(List<RenderStateShard> shards) {
            this.shards = shards;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            public Builder setShaderState(ShaderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public Builder setTextureState(TextureStateShard shard) {
                shards.add(shard);
                return this;
            }

            public Builder setTransparencyState(TransparencyStateShard shard) {
                shards.add(shard);
                return this;
            }

            public Builder setDepthTestState(DepthTestStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                // Shards run in the order they were set, and unset kinds are left out; the game
                // applies every kind in a fixed order and fills in defaults for unset ones.
                return new CompositeState(List.copyOf(shards));
            }
        }
    }
}
