package morph;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The passive HUD panel at the top left: one line per passive ability of the current morph
 * ({@code morph.ability.passive.<ability>}, e.g. {@code morph.ability.passive.fire_immune}).
 * MorphAbilityHud draws the key-bound ability panel directly under it, at
 * {@code PANEL_X + panelHeight(font)}.
 */
@OnlyIn(Dist.CLIENT)
public final class KeybindHudHandler {
    /**
     * Padding, fill and text colour come from MorphAbilityHud so the two stacked panels match.
     */
    private static final int PAD = MorphAbilityHud.PAD;
    private static final int PANEL_BG = MorphAbilityHud.BADGE_FILL;
    private static final int TEXT_COLOR = MorphAbilityHud.NAME_COLOR;

    private KeybindHudHandler() {}

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Drawn on the hotbar pass only, once a frame, like the ability panel below it.
        if (!"hotbar".equals(event.getOverlay().id().m_135815_())) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91062_ == null) return;
        List<String> lines = passiveLines(mc);
        // Nothing is drawn without passive lines. This matches panelHeight returning 0, so the
        // ability panel moves up to the top.
        if (lines.isEmpty()) return;
        Font font = mc.f_91062_;
        GuiGraphics g = event.getGuiGraphics();
        int x = MorphAbilityHud.PANEL_X;
        // PANEL_X is used for y too, so the panel sits as far from the top as from the left edge.
        int y = MorphAbilityHud.PANEL_X;
        int w = 0;
        // The panel is as wide as the longest line plus PAD on each side.
        for (String line : lines) w = Math.max(w, font.m_92895_(line));
        g.m_280509_(x, y, x + w + PAD * 2, y + heightFor(font, lines.size()), PANEL_BG);
        int textY = y + PAD;
        for (String line : lines) {
            g.m_280056_(font, line, x + PAD, textY, TEXT_COLOR, true);
            // Same step as heightFor, so the background always covers every line.
            textY += font.f_92710_ + 1;
        }
    }

    /** Height of the passive panel as drawn with this font; 0 when it is not drawn. */
    public static int panelHeight(Font font) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || font == null) return 0;
        // Recomputed from the live morph state, so it agrees with the panel drawn in the same
        // frame.
        int n = passiveLines(mc).size();
        return n == 0 ? 0 : heightFor(font, n);
    }

    /**
     * For example, a PAD of 3, font height 9 and two lines give 3*2 + 2*10 = 26.
     */
    private static int heightFor(Font font, int lines) {
        // Lines are font height + 1 apart, with PAD above and below them.
        return PAD * 2 + lines * (font.f_92710_ + 1);
    }

    /** The passive abilities of the local player's mob morph, labelled; empty when not morphed. */
    private static List<String> passiveLines(Minecraft mc) {
        List<String> lines = new ArrayList<>();
        Player player = mc.f_91074_;
        // Without a local player or a level the panel counts as unmorphed.
        if (player == null || mc.f_91073_ == null) return lines;
        try {
            EntityType<?> morph = player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                    .map(IMorphCapability::getCurrentMorph).orElse(null);
            if (morph == null) return lines;
            Set<MorphAbility> abilities = MorphDataCache.abilitiesOf(morph, mc.f_91073_);
            // A null ability set is treated the same as an empty one.
            if (abilities == null) return lines;
            for (MorphAbility a : abilities) {
                // Lower-cased with Locale.ROOT so the translation key is the same under every
                // system locale.
                lines.add(Component.m_237115_("morph.ability.passive." + a.name().toLowerCase(Locale.ROOT)).getString());
            }
        } catch (Throwable ignored) {
            // Like MorphAbilityHud, a failure reading the morph state counts as "no morph".
            lines.clear();
        }
        return lines;
    }
}
