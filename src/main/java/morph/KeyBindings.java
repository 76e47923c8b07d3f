package morph;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

/**
 * The mod's key bindings. Names and the category are translation keys; the codes are GLFW key
 * codes and only defaults, since players rebind them in the controls screen.
 */
@OnlyIn(Dist.CLIENT)
public final class KeyBindings {
    /**
     * Translation key for the heading the three keys are grouped under in the controls screen.
     */
    private static final String CATEGORY = "key.categories.morphosof";

    /** Active ability of the current morph; with sneak held, its secondary ability. Default R (82). */
    public static final KeyMapping ABILITY_KEY = new KeyMapping("key.morphosof.ability", 82, CATEGORY);
    /** Held to show the favourites wheel, released to pick. Default V (86). */
    public static final KeyMapping FAVORITE_KEY = new KeyMapping("key.morphosof.favorites", 86, CATEGORY);
    /** Opens the transform / absorb style picker. Default G (71). */
    public static final KeyMapping STYLE_KEY = new KeyMapping("key.morphosof.style", 71, CATEGORY);

    private KeyBindings() {}

    /**
     * All three must be registered here to show up in the controls screen and be rebindable.
     */
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(ABILITY_KEY);
        event.register(FAVORITE_KEY);
        event.register(STYLE_KEY);
    }
}
