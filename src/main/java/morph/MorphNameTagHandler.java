package morph;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Shows a morphed player's name tag above its body, as its own drawing would: the player's name to
 * everyone else, none to the player itself (a disguise's own name included).
 */
@OnlyIn(Dist.CLIENT)
public final class MorphNameTagHandler {
    private MorphNameTagHandler() {}

    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        // Entities that belong to no morphed player keep their normal tag.
        Player owner = RenderHandler.ownerOf(event.getEntity());
        if (owner == null) return;
        // The wearer gets DENY rather than a plain return, so not even the disguise's own name
        // shows to it.
        if (owner == Minecraft.m_91087_().f_91074_) {
            event.setResult(Event.Result.DENY);
            return;
        }
        // Everyone else sees the owner's name instead of the mob's, and ALLOW makes it render.
        event.setContent(owner.m_5446_());
        event.setResult(Event.Result.ALLOW);
    }
}
