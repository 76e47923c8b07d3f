package morph;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Sends the local player's absorption style index to the server whenever it changes, and
 * resets the remembered state while no player or connection is present.
 */
public final class AbsorbStyleSync {

    private static UUID sentFor = null;
    private static int lastSent = -1;

    private AbsorbStyleSync() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Only the END phase is handled, so the check and any send happen at most once per tick.
        if (e.phase != TickEvent.Phase.END) return;
        try {
            Minecraft mc = Minecraft.m_91087_();
            // With no player or no connection the memory is cleared, so the next session always
            // sends its style once even if the index is unchanged.
            if (mc.f_91074_ == null || mc.m_91403_() == null) {
                sentFor = null;
                lastSent = -1;
                return;
            }
            UUID id = mc.f_91074_.m_20148_();
            int index = MorphAbsorptionStyle.get(id);
            // A send happens only when the player id or the index differs from the last send; a
            // new player with the same index still sends.
            if (id.equals(sentFor) && index == lastSent) return;

            NetworkHandler.CHANNEL.sendToServer(new SyncAbsorbStylePacket(index));
            // The remembered state is updated only after the send call returns; if it throws, the
            // next tick retries.
            sentFor = id;
            lastSent = index;
        } catch (Throwable ignored) {
            // syncing is best-effort
        }
    }

    /** Forces an immediate send of the current style. */
    public static void syncNow() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.m_91403_() == null) return;
            int index = MorphAbsorptionStyle.get(mc.f_91074_.m_20148_());
            NetworkHandler.CHANNEL.sendToServer(new SyncAbsorbStylePacket(index));
            // Recording what was sent keeps the tick handler from sending the same value again on
            // the next tick.
            sentFor = mc.f_91074_.m_20148_();
            lastSent = index;
        } catch (Throwable ignored) {
            // syncing is best-effort
        }
    }
}
