// Stand-in for the host API (not the real game): entity rendering does nothing here.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private boolean renderShadow = true;

    public EntityRenderDispatcher() {}

    /** render: draws nothing. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {}

    /** setRenderShadow */
    public void m_114468_(boolean renderShadow) {
        this.renderShadow = renderShadow;
    }
}
