// Stand-in for the host API (not the real game): entity rendering draws nothing here; it notes which entities it was asked to draw and their name tags.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderDispatcher {
    /** An entity that was drawn, with the text of the name tag above it (null: none). */
    public record Drawn(Entity entity, String nameTag) {}

    private boolean renderShadow = true;
    private final List<Drawn> drawn = new ArrayList<>();

    public EntityRenderDispatcher() {}

    /**
     * render: a player's model is drawn between Forge's RenderPlayerEvent.Pre (cancelling it skips
     * the player's own model) and Post. The name tag shows when RenderNameTagEvent allows it, or by
     * default above a player other than the client's own.
     */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        Player player = entity instanceof Player p ? p : null;
        if (player != null && MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, partialTick, poseStack, buffers, packedLight))) return;
        RenderNameTagEvent tag = new RenderNameTagEvent(entity, entity.m_5446_());
        MinecraftForge.EVENT_BUS.post(tag);
        // By default any other player's tag shows; the game also checks distance and invisibility.
        boolean shown = tag.getResult() == Event.Result.ALLOW
                || tag.getResult() == Event.Result.DEFAULT && player != null && player != Minecraft.m_91087_().f_91074_;
        drawn.add(new Drawn(entity, shown ? tag.getContent().getString() : null));
        if (player != null) MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, partialTick, poseStack, buffers, packedLight));
    }

    /** What was drawn since the last call, in drawing order. */
    public List<Drawn> takeDrawn() {
        List<Drawn> taken = new ArrayList<>(drawn);
        drawn.clear();
        return taken;
    }

    /** setRenderShadow */
    public void m_114468_(boolean renderShadow) {
        // Stored only; no shadow is drawn here.
        this.renderShadow = renderShadow;
    }
}
