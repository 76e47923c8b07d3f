package morph;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/** First Aid uyumu: FirstAid varsa can attribute'üne dokunulmaz. */
public final class FirstAidSupport {

    /**
     * Null until the first check. Volatile, so other threads see the remembered answer.
     */
    private static volatile Boolean present;

    private FirstAidSupport() {}

    /** Whether the First Aid mod is loaded; checked once and then remembered. */
    public static boolean isPresent() {
        Boolean p = present;
        if (p == null) {
            p = ModList.get().isLoaded("firstaid");
            present = p;
        }
        return p;
    }

    /** Runs the change as it is; no First Aid state is kept. */
    public static void preserve(Player player, Runnable action) {
        // A null action does nothing. The player is not read.
        if (action != null) action.run();
    }
}
