package morph;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Göz ileri kayması: the forward eye offset last applied to each entity. */
public final class MorphEyePoint {

    private static final Map<UUID, Double> EYE_FORWARD = new ConcurrentHashMap<>();

    private MorphEyePoint() {}

    /** Keeps the player's forward eye offset; zero or less clears it. */
    public static void remember(Player player, double eyeForward) {
        if (player == null) return;
        // Only positive offsets are kept, so a missing entry always means no forward offset.
        if (eyeForward > 0.0) {
            EYE_FORWARD.put(player.m_20148_(), eyeForward);
        } else {
            EYE_FORWARD.remove(player.m_20148_());
        }
    }

    public static void forget(Entity entity) {
        if (entity == null) return;
        EYE_FORWARD.remove(entity.m_20148_());
    }

    /** With EYE_ON_HEAD off no offset is kept; if the config cannot be read the offset stays. */
    public static void syncConfig(Player player) {
        if (player == null) return;
        try {
            // This only removes. Turning the option back on restores nothing until remember is
            // called again.
            if (!Config.EYE_ON_HEAD.get()) EYE_FORWARD.remove(player.m_20148_());
        } catch (Throwable ignored) { }
    }
}
