/*
 * Scales the alpha of everything drawn through a wrapped buffer source, and tracks in two static
 * fields whether such a fade is active. open clamps the amount and raises a depth counter. Below
 * full opacity it returns a Fading source, which wraps each consumer it hands out in a
 * FadingConsumer that multiplies the alpha of each colour call and passes every other call
 * straight through. close lowers the counter and restores alpha to 1 at depth 0, so each open
 * needs a matching close after drawing. swapping reads the shared state.
 */
package morph;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Fades everything rendered through a wrapped buffer source by a shared
 * alpha while a morph swap is in progress. When the last open call is
 * closed, alpha returns to 1.
 */
@OnlyIn(Dist.CLIENT)
public final class MorphAbsorbFade {
    /**
     * Holds the most recent clamped amount passed to open; a nested open overwrites it.
     */
    private static float alpha = 1F;
    /**
     * Counts the open calls not yet closed.
     */
    private static int depth = 0;

    private MorphAbsorbFade() {
    }

    /**
     * Wraps a buffer source so everything rendered through it has its alpha
     * scaled by {@code amount}. Calls nest; each must be matched by {@link #close()}.
     */
    public static MultiBufferSource open(MultiBufferSource delegate, float amount) {
        // Depth rises even when a is 1 and the delegate is returned unwrapped, so close must still
        // follow.
        float a = Mth.m_14036_(amount, 0F, 1F);
        depth++;
        alpha = a;
        return a >= 1F ? delegate : new Fading(delegate, a);
    }

    public static void close() {
        depth--;
        // Extra close calls are absorbed: depth is floored at 0 and alpha is reset to 1.
        if (depth <= 0) {
            depth = 0;
            alpha = 1F;
        }
    }

    public static boolean swapping() {
        // Returns true only while an open is outstanding with an amount below 1.
        return depth > 0 && alpha < 1F;
    }

    private static final class Fading implements MultiBufferSource {
        private final MultiBufferSource delegate;
        private final float scale;

        private Fading(MultiBufferSource delegate, float scale) {
            this.delegate = delegate;
            this.scale = scale;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // Every consumer requested from this source is wrapped with the same scale.
            return new FadingConsumer(delegate.m_6299_(type), scale);
        }
    }

    /** Multiplies emitted alpha by the fade scale. */
    private static final class FadingConsumer implements VertexConsumer {
        private final VertexConsumer delegate;
        private final float scale;

        private FadingConsumer(VertexConsumer delegate, float scale) {
            this.delegate = delegate;
            this.scale = scale;
        }

        /**
         * Rounds the result and caps it to the 0..255 byte range; for example, a = 200 with scale
         * 0.5 gives 100.
         */
        private int scale(int a) {
            int v = Math.round(a * scale);
            return v < 0 ? 0 : Math.min(255, v);
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            delegate.m_5483_(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            // Only the alpha channel is scaled; red, green and blue pass through unchanged.
            delegate.m_6122_(r, g, b, scale(a));
            return this;
        }

        @Override
        public VertexConsumer m_85950_(float r, float g, float b, float a) {
            // Float alpha is scaled without rounding; for example, 0.8 at scale 0.5 becomes 0.4.
            delegate.m_85950_(r, g, b, a * scale);
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            delegate.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            delegate.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            delegate.m_7120_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            delegate.m_5601_(x, y, z);
            return this;
        }

        @Override
        public void m_5752_() {
            delegate.m_5752_();
        }

        @Override
        public void m_7404_(int r, int g, int b, int a) {
            // The default colour's alpha is scaled the same way as per-vertex colour.
            delegate.m_7404_(r, g, b, scale(a));
        }

        @Override
        public void m_141991_() {
            delegate.m_141991_();
        }

        @Override
        public VertexConsumer misc(VertexFormatElement element, int... rawData) {
            delegate.misc(element, rawData);
            return this;
        }
    }
}
