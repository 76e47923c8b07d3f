// Stand-in for the host API (not the real game): hands out vertex sinks per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** immediate */
    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource(builder);
    }

    class BufferSource implements MultiBufferSource {
        private final BufferBuilder builder;

        protected BufferSource(BufferBuilder builder) {
            this.builder = builder;
        }

        /** getBuffer: the discarding builder, whatever the type. */
        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // One shared builder for all types, unlike the game.
            return builder;
        }

        /** endBatch: nothing to draw. */
        public void m_109911_() {}
    }
}
