// Stand-in for Minecraft's MultiBufferSource (net.minecraft.client.renderer): one vertex buffer per render type, drawn on endBatch.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Builders last until endBatch; the game flushes a shared-buffer type once another
            // type is requested.
            return building.computeIfAbsent(type, t -> new BufferBuilder(t.mode(), t.format()));
        }

        public void endBatch() {
            for (RenderType type : new ArrayList<>(building.keySet())) endBatch(type);
        }

        public void endBatch(RenderType type) {
            BufferBuilder builder = building.remove(type);
            MeshData mesh = builder == null ? null : builder.build();
            if (mesh != null) type.draw(mesh);
        }
    }
}
