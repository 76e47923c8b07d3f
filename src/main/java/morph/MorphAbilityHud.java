package morph;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * <p>Key-bound ability HUD, drawn <strong>directly under</strong> the passive
 * {@link KeybindHudHandler} panel for the current morph. Each ability is a
 * row: a {@code KEY} badge (the bound key), name + time-left, a thin
 * progress bar that empties as it recharges, and a ready dot. Dragons get
 * breath <strong>[key]</strong>, skill <strong>[shift+key]</strong>, a charge
 * row for regenerating species and an aura row for sustained abilities;
 * Cobblemon shows its signature move <strong>[key]</strong> and special
 * skill <strong>[shift+key]</strong>; any other morph just shows its one
 * {@code [key]} timer.</p>
 */
@OnlyIn(Dist.CLIENT)
public class MorphAbilityHud {

    /** Panel X. */
    public static final int PANEL_X = 4;
    /** Minimum panel width for morphs with more than one ability row. */
    public static final int PANEL_W = 150;
    /** Smallest panel we'll draw for a single-row morph. */
    public static final int MIN_W = 54;
    /** Widest the panel may grow before long labels ellipsize. */
    public static final int MAX_W = 200;

    public static final int ROW_H = 11;
    public static final int PAD = 3;
    public static final int BAR_H = 2;

    // KEY badge: fixed width used by multi-row panels.
    public static final int BADGE_W = 18;
    public static final int GAP = 5;
    public static final int DOT = 4;
    public static final String TAIL_TEMPLATE = "00.0s";
    public static final String PCT_TEMPLATE = "100%";

    // Palette.
    public static final int BADGE_FILL   = 0x59000000; // translucent black, no outline
    public static final int NAME_COLOR   = 0xFFE8E8E8;
    public static final int KEY_COLOR    = 0xFFFFD75E;
    public static final int READY_COLOR  = 0xFF7CE38B;
    public static final int COOL_COLOR   = 0xFFFFAF3F;
    public static final int BAR_TRACK    = 0x33000000; // translucent black track, no stroke
    // Dragon charge row for regenerating species: charge percentage while the
    // key is held, shots left otherwise, and the series cooldown once every
    // shot is spent.
    public static final int CHARGE_H = 4;          // thicker bar than the ability rows
    public static final int CHARGE_COLOR = 0xFF5EC8FF;
    public static final int CHARGE_FULL_COLOR = 0xFFFFE97F; // fully charged
    public static final int SHOTS_COLOR = 0xFF7CE38B; // green, shot-count readout
    public static final String KEY_CHARGE = "morph.hud.charge";
    public static final String KEY_SERIES = "morph.hud.series";
    public static final String KEY_SHOTS = "morph.hud.shots";
    public static final String KEY_NEXT = "morph.hud.next";
    // Sustained-ability aura row, bound to shift+key: live time in
    // AURA_COLOR, cooldown in COOL_COLOR.
    public static final String KEY_AURA = "morph.hud.aura";
    public static final String KEY_AURA_FIRE = "morph.hud.aura.fire";
    public static final int AURA_COLOR = 0xFFFF8A3C; // live aura

    private MorphAbilityHud() {
    }

    public static int panelHeight() {
        return 32;
    }

    // ---- pure rendering-logic helpers ---------------------

    /**
     * The bar's fill fraction for the cooldown HUD: a 0..1 ratio that
     * <strong>empties</strong> as {@code remainingMillis}
     * runs out (full = freshly cast, empty = ready). Clamped to 0..1;
     * a non-positive remaining time (or total) collapses to 0 (an empty bar, not NaN).
     *
     * @param remainingMillis the cooldown remaining (ms from {@link MorphManager})
     * @param totalSeconds    the cooldown's total length in seconds
     * @return the bar's fill fraction in {@code [0, 1]}
     */
    public static float barFill(long remainingMillis, int totalSeconds) {
        // A zero total would divide to Infinity or NaN, so it returns an empty bar instead.
        // Example: 4500 ms of a 10 s cooldown gives 0.45.
        if (totalSeconds <= 0) return 0.0F;
        if (remainingMillis <= 0L) return 0.0F; // ready → empty bar (dot shows readiness)
        final float total = totalSeconds * 1000.0F;
        final float fill = (float) remainingMillis / total; // 1 fresh → 0 ready
        return Math.max(0.0F, Math.min(1.0F, fill));
    }

    /**
     * Series-cooldown progress: 0 when the cooldown starts, climbing to 1 as
     * the 15 s series cooldown elapses.
     */
    public static float seriesFill(long remainingMillis) {
        // The 15 s series length is fixed here rather than read from the species. Math.max(1, 15)
        // only guards against a zero divisor. Example: 6000 ms left gives 1 - 6000/15000 = 0.6, so
        // the bar fills as the wait ends, the reverse of barFill.
        final long total = Math.max(1, 15) * 1000L;
        final float fill = 1.0F - (float) Math.max(0L, remainingMillis) / total;
        return Math.max(0.0F, Math.min(1.0F, fill));
    }

    /**
     * Fraction of the species' shot allowance still in hand, clamped to 0..1.
     */
    public static float shotsFill(String species, int shotsLeft) {
        // A zero or negative allowance is floored to 1 so the division never hits zero. Example: 2
        // shots of an allowance of 5 gives 0.4.
        final int allowance = Math.max(1, DragonMorphPolicy.berkShotAllowance(species));
        return Math.max(0.0F, Math.min(1.0F, (float) shotsLeft / allowance));
    }

    /**
     * Rendered width (px) for a single row; the panel sizes to the <em>longest</em>
     * row so a wordy label never clips and a short one never leaves a huge gap.
     *
     * @param font     the font to measure labels with
     * @param multiRow a morph with 2+ ability rows uses the wider minimum
     * @param key      the key label shown in the badge
     * @param name     ability name shown beside the badge
     * @param tail     duration/progress label to reserve beside the name
     * @return the clamped panel width (px): at least {@link #MIN_W}, at most {@link #MAX_W}
     */
    public static int rowWidth(Font font, boolean multiRow, String key, String name, String tail) {
        return panelWidth(multiRow, rowNeed(font, key, name, tail));
    }

    public static int rowNeed(Font font, String key, String name, String tail) {
        // The row width needed in px is the padding, the variable-width badge, a gap, the name
        // plus a gap (only when there is a name), the tail, and the closing padding. This must
        // match the layout that drawRow and drawNameAndTail actually use.
        int need = PAD + badgeWidth(font, key, false) + GAP;
        if (name != null && !name.isEmpty()) need += font.m_92895_(name) + GAP;
        need += font.m_92895_(tail == null ? "" : tail) + PAD;
        return need;
    }

    public static int panelWidth(boolean multiRow, int... rowNeeds) {
        int max = 0;
        for (int need : rowNeeds) max = Math.max(max, need);
        // Multi-row panels keep the wider minimum.
        return Math.min(MAX_W, Math.max(multiRow ? PANEL_W : MIN_W, max));
    }

    private static int badgeWidth(Font font, String key, boolean fixedWidth) {
        // A multi-row panel uses the fixed badge width so every row's name starts in the same
        // column. Otherwise the badge grows to the key text plus 3 px on each side, but is never
        // narrower than BADGE_W.
        return fixedWidth ? BADGE_W : Math.max(BADGE_W, font.m_92895_(key) + 6);
    }

    /** Soft mono fill: cross body plus rounded corner pixels, no border. */
    private static void softFill(GuiGraphics g, int left, int top, int w, int h, int color) {
        if (w <= 0 || h <= 0) return;
        // Boxes 2 px or thinner are too small for cut corners, so they are filled solid. Larger
        // boxes get a full-height centre plus 1 px side columns shortened top and bottom, which
        // leaves the four corner pixels empty.
        if (w <= 2 || h <= 2) {
            g.m_280509_(left, top, left + w, top + h, color);
            return;
        }
        g.m_280509_(left + 1, top, left + w - 1, top + h, color);
        g.m_280509_(left, top + 1, left + 1, top + h - 1, color);
        g.m_280509_(left + w - 1, top + 1, left + w, top + h - 1, color);
    }

    /** Rounded bar body for the 2-4px progress rails. */
    private static void softBar(GuiGraphics g, int left, int right, int top, int h, int color) {
        if (right - left <= 0 || h <= 0) return;
        // The top pixel row is inset 1 px at each end to round the top corners. The rest spans the
        // full width. A 1 px bar is just the inset row.
        if (h >= 2) {
            g.m_280509_(left + 1, top, right - 1, top + 1, color);
            g.m_280509_(left, top + 1, right, top + h, color);
        } else {
            g.m_280509_(left + 1, top, right - 1, top + h, color);
        }
    }

    /** Draw the faint mono key ghost at {@code left}; returns x after the badge. */
    private static int drawKeyBadge(GuiGraphics g, Font font, int left, int textY, String key, boolean fixedWidth) {
        final int w = badgeWidth(font, key, fixedWidth);
        // The badge is one line of font height plus 3 px, and starts 1 px above the text so the
        // key sits inside it vertically.
        final int h = font.f_92710_ + 3;
        softFill(g, left, textY - 1, w, h, BADGE_FILL);
        g.m_280056_(font, key, left + (w - font.m_92895_(key)) / 2, textY, KEY_COLOR, true);
        return left + w;
    }

    /**
     * Returns text unchanged when it fits; otherwise drops trailing characters until the text plus
     * an ellipsis fits. If not even one character plus the ellipsis fits, the result is "", which
     * callers skip drawing.
     */
    private static String fit(Font font, String text, int maxWidth) {
        if (font.m_92895_(text) <= maxWidth) return text;
        String shown = text;
        while (!shown.isEmpty() && font.m_92895_(shown + "\u2026") > maxWidth) {
            shown = shown.substring(0, shown.length() - 1);
        }
        return shown.isEmpty() ? "" : shown + "\u2026";
    }

    private static void drawNameAndTail(GuiGraphics g, Font font, int badgeRight, int textY,
                                        int right, String name, String tail, int tailWidthHint,
                                        int tailColor) {
        final int tailW = font.m_92895_(tail);
        // The tail is right-aligned but never starts left of the name column, so on a narrow panel
        // it may overrun the right edge instead of covering the badge.
        final int tailX = Math.max(badgeRight + GAP, right - tailW);
        // The name stops a GAP short of the tail start, and short of the space a hint-wide tail
        // would take. Passing the TAIL_TEMPLATE width as the hint keeps the name's cut point
        // steady as "9.9s" grows to "10.0s". A non-positive result means there is no room, and the
        // name is dropped.
        final int nameMax = Math.min(tailX, right - Math.max(tailW, tailWidthHint)) - GAP - (badgeRight + GAP);
        if (name != null && !name.isEmpty() && nameMax > 0) {
            final String shown = fit(font, name, nameMax);
            if (!shown.isEmpty()) {
                g.m_280056_(font, shown, badgeRight + GAP, textY, NAME_COLOR, true);
            }
        }
        if (!tail.isEmpty()) {
            g.m_280056_(font, tail, tailX, textY, tailColor, true);
        }
    }

    /**
     * Draws the dragon charge row: a badge ghost + label with value tail, and
     * a bar showing series-cooldown progress, charge while the key is held,
     * or the shots left in hand.
     */
    private static int drawChargeRow(GuiGraphics g, Font font, int panelX, int rowY, int panelW,
                                     String keyLabel, String species, UUID id, int nowTick) {
        int textY = rowY;
        final int left = panelX + PAD;
        final int badgeRight = drawKeyBadge(g, font, left, textY, keyLabel, true);
        final int right = panelX + panelW - PAD;

        final long cd = BerkChargeState.mirrorRegenRemaining(id);
        final boolean series = BerkChargeState.mirrorOnSeriesCooldown(id, species);
        final int shots = BerkChargeState.mirrorRegenPending(id, species);
        final int hold = BerkChargeState.holdTicks(id, nowTick);
        final int handCharges = BerkChargeState.mirrorShotsLeft(id, species);
        final int shotAllowance = Math.max(1, DragonMorphPolicy.berkShotAllowance(species));
        final String label = Component.m_237115_(series ? KEY_SERIES : KEY_CHARGE).getString();
        final String waitLabel = Component.m_237110_(KEY_NEXT, cooldownText(cd)).getString();
        final String tail;
        final int tailColor;
        // The tail shows, in priority order: the series wait, the live charge percentage while the
        // key is held, shots with the next-regen wait while regen is pending, and bare shots
        // otherwise. The bar below follows the same priority, except the pending state.
        if (series) {
            tail = waitLabel;
            tailColor = COOL_COLOR;
        } else if (hold > 0) {
            tail = Math.round(BerkChargeState.chargeRatio(hold) * 100.0F) + "%";
            tailColor = CHARGE_COLOR;
        } else if (shots > 0) {
            tail = Component.m_237110_(KEY_SHOTS, handCharges, shotAllowance).getString() + " \u00b7 " + waitLabel;
            tailColor = SHOTS_COLOR;
        } else {
            tail = Component.m_237110_(KEY_SHOTS, handCharges, shotAllowance).getString();
            tailColor = SHOTS_COLOR;
        }
        drawNameAndTail(g, font, badgeRight, textY, right, label, tail, font.m_92895_(tail), tailColor);

        // The bar starts one pixel under the text line.
        textY += font.f_92710_ + 1;
        // Taller bar for the charge row.
        final int barLeft = panelX + PAD;
        final int barRight = panelX + panelW - PAD;
        softBar(g, barLeft, barRight, textY, CHARGE_H, BAR_TRACK);
        final int barW = barRight - barLeft;
        if (series) {
            final int fillW = Math.round(barW * seriesFill(cd));
            if (fillW > 0) softBar(g, barLeft, barLeft + fillW, textY, CHARGE_H, COOL_COLOR);
        } else if (hold > 0) {
            final float fill = BerkChargeState.chargeFill(hold);
            final int fillW = Math.round(barW * fill);
            if (fillW > 0) {
                softBar(g, barLeft, barLeft + fillW, textY, CHARGE_H,
                    fill >= 1.0F ? CHARGE_FULL_COLOR : CHARGE_COLOR);
            }
        } else {
            final int fillW = Math.round(barW * shotsFill(species, handCharges));
            if (fillW > 0) softBar(g, barLeft, barLeft + fillW, textY, CHARGE_H, SHOTS_COLOR);
        }

        // The row height is text line + 1 + CHARGE_H + PAD. This must equal the y the bar ends at
        // plus PAD, or later rows overlap.
        return rowY + font.f_92710_ + 1 + CHARGE_H + PAD;
    }

    private static int cooldownSecondsOf(UUID id, String abilityKey) {
        // The millisecond total is truncated to whole seconds and floored at 1, so barFill never
        // sees a zero total. Example: 2500 ms becomes 2 s, and 400 ms becomes 1 s.
        return (int) Math.max(1L, MorphManager.getAbilityCooldownTotalMillis(id, abilityKey) / 1000L);
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // The event fires after every GUI overlay; the panel is drawn on the hotbar pass only, once
        // a frame.
        if (!"hotbar".equals(event.getOverlay().id().m_135815_())) return;
        if (!Config.ABILITY_HUD.get()) return;
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null || mc.f_91062_ == null) return;

        EntityType<?> morph = currentMorphType(mc, player);
        if (morph == null) return;
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(morph);
        if (key == null) return;
        DragonMorphPolicy.Kind kind = DragonMorphPolicy.kindOf(key.m_135827_());
        String species = key.m_135815_();
        if (!drawsFor(key.m_135827_(), species)) return;
        boolean isDragon = kind != DragonMorphPolicy.Kind.NONE;

        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.f_91062_;
        // Sits directly below the passive HUD panel.
        int x = PANEL_X;
        // The panel is placed a PANEL_X margin below the top, then the passive panel's height
        // below that. It must use the same font as that panel so the two stack without a gap or
        // overlap.
        int y = PANEL_X + KeybindHudHandler.panelHeight(font);
        boolean multiRow = rowCount(key.m_135827_(), species) > 1;

        String keyName = KeyBindings.ABILITY_KEY.m_90863_().getString();
        // The shift arrow is prefixed here so badge widths and row-width measurement use the same
        // label that gets drawn.
        String shiftKeyName = "\u21e7" + keyName;

        if (!isDragon) {
            if (MorphAbilityRouting.isPokemon(key.m_135827_(), species)) {
                String activeSpecies = CobblemonSupport.activeSpecies(player);
                String abilityKey = MorphAbilityRouting.pokemonCooldownKey(activeSpecies);
                String specialKey = MorphAbilityRouting.pokemonCooldownKey(activeSpecies, true);
                String moveName = CobblemonSupport.signatureMoveComponent(activeSpecies).getString();
                String specialName = CobblemonSupport.specialSkillComponent(activeSpecies).getString();
                // Both Pokémon rows are measured with TAIL_TEMPLATE, so the width does not jitter
                // as the countdown text changes.
                int panelW = panelWidth(true,
                    rowNeed(font, keyName, moveName, TAIL_TEMPLATE),
                    rowNeed(font, shiftKeyName, specialName, TAIL_TEMPLATE));
                int textY = y + PAD;
                long moveRemaining = MorphManager.getAbilityCooldownRemaining(player.m_20148_(), abilityKey);
                textY = drawRow(
                    g, font, x, textY, panelW,
                    keyName, moveName, moveRemaining, cooldownSecondsOf(player.m_20148_(), abilityKey), true, true);
                long specialRemaining = MorphManager.getAbilityCooldownRemaining(player.m_20148_(), specialKey);
                drawRow(
                    g, font, x, textY, panelW,
                    shiftKeyName, specialName, specialRemaining, cooldownSecondsOf(player.m_20148_(), specialKey), true, true);
                return;
            }

            // Non-dragon morph: one row showing the longest of its cooldowns.
            List<String> cooldownKeys = MorphAbilityRouting.cooldownKeys(species);
            long remaining = 0L;
            long totalMillis = 0L;
            for (String cooldownKey : cooldownKeys) {
                remaining = Math.max(remaining,
                    MorphManager.getAbilityCooldownRemaining(player.m_20148_(), cooldownKey));
                totalMillis = Math.max(totalMillis,
                    MorphManager.getAbilityCooldownTotalMillis(player.m_20148_(), cooldownKey));
            }
            int w = rowWidth(font, false, keyName, null, TAIL_TEMPLATE);
            drawRow(g, font, x, y + PAD, w, keyName, null, remaining,
                (int) Math.max(1L, totalMillis / 1000L), false, false);
            return;
        }

        // Dragon: breath [key], skill [shift+key], the charge row on
        // regenerating species, then the aura row for sustained abilities.
        int rowY = y + PAD;
        final boolean hasBreath = DragonMorphPolicy.hasBreathAbility(key.m_135827_(), species);
        final boolean hasSkill = DragonMorphPolicy.hasSecondaryAbility(key.m_135827_(), species);
        final String regen = BerkChargeSpecies.of(morph);
        // A dragon with no breath, no skill and no regen would draw an empty panel, so nothing is
        // drawn.
        if (!hasBreath && !hasSkill && regen == null) return;
        final String breathName = hasBreath
            ? DragonMorphPolicy.abilityLabel(key.m_135827_(), species, false) : null;
        final String skillName = hasSkill
            ? DragonMorphPolicy.abilityLabel(key.m_135827_(), species, true) : null;

        // Sustained ability: the aura row shows the live time, then its cooldown.
        final boolean hasAura = DragonMorphPolicy.berkSustainsAbility(species);
        final int auraRemaining = BerkAbilityState.mirrorRemainingTicks(
            player.m_20148_(), player.f_19797_);
        // The cooldown is only read once the live time has run out, so a live aura always shows
        // its remaining time and never its cooldown.
        final int auraCooldown = hasAura && auraRemaining <= 0
            ? BerkAbilityState.mirrorCooldownRemainingTicks(
                player.m_20148_(), species, player.f_19797_) : 0;
        // The aura row only appears while the aura is live or cooling down. When it is ready, the
        // skill row already covers the shift key.
        final boolean auraRow = hasAura && (auraRemaining > 0 || auraCooldown > 0);

        // Width sized to the dragon's longest row (so every bar lines up as
        // one column).
        int panelW = panelWidth(multiRow,
            hasBreath ? rowNeed(font, keyName, breathName, TAIL_TEMPLATE) : 0,
            hasSkill ? rowNeed(font, shiftKeyName, skillName, TAIL_TEMPLATE) : 0,
            regen != null ? chargeRowNeed(font, keyName) : 0,
            auraRow ? rowNeed(font, shiftKeyName, skillName, TAIL_TEMPLATE) : 0);

        if (hasBreath) {
            rowY = drawRow(g, font, x, rowY, panelW, keyName, breathName,
                MorphManager.getAbilityCooldownRemaining(player.m_20148_(), DragonMorphPolicy.abilityCooldownKey(species, false)),
                DragonMorphPolicy.breathCooldownSeconds(kind), true, multiRow);
        }
        if (hasSkill) {
            rowY = drawRow(g, font, x, rowY, panelW, shiftKeyName, skillName,
                MorphManager.getAbilityCooldownRemaining(player.m_20148_(), DragonMorphPolicy.abilityCooldownKey(species, true)),
                DragonMorphPolicy.secondaryCooldownSeconds(kind), true, multiRow);
        }
        if (regen != null) {
            rowY = drawChargeRow(g, font, x, rowY, panelW, keyName, regen, player.m_20148_(), player.f_19797_);
        }
        if (auraRow) {
            final boolean live = auraRemaining > 0;
            // Sustained time is already in ticks, but the cooldown is in seconds and is converted
            // at 20 ticks per second. Example: 10 s becomes 200 ticks. Both are floored at 1 to
            // keep the ratio finite.
            final int total = live
                ? Math.max(1, DragonMorphPolicy.berkSustainedTicks(species))
                : Math.max(1, DragonMorphPolicy.berkSustainedCooldownSeconds(species) * 20);
            final int value = live ? auraRemaining : auraCooldown;
            drawAuraRow(g, font, x, rowY, panelW, shiftKeyName, skillName, value,
                (float) value / total, live ? AURA_COLOR : COOL_COLOR);
        }
    }

    private static int chargeRowNeed(Font font, String key) {
        String charge = Component.m_237115_(KEY_CHARGE).getString();
        String series = Component.m_237115_(KEY_SERIES).getString();
        // The width is reserved for the widest of the three tail shapes drawChargeRow can show.
        // The shot count is measured with placeholder 0s, so counts with more digits can be wider
        // than reserved.
        String next = Component.m_237110_(KEY_NEXT, TAIL_TEMPLATE).getString();
        String count = Component.m_237110_(KEY_SHOTS, 0, 0).getString();
        return Math.max(rowNeed(font, key, series, next),
            Math.max(rowNeed(font, key, charge, PCT_TEMPLATE), rowNeed(font, key, charge, count + " \u00b7 " + next)));
    }

    private static int drawAuraRow(GuiGraphics g, Font font, int panelX, int rowY, int panelW,
                                   String keyLabel, String stateLabel, int remainingTicks,
                                   float ratio, int bright) {
        int textY = rowY;
        final int left = panelX + PAD;
        final int badgeRight = drawKeyBadge(g, font, left, textY, keyLabel, true);
        final int right = panelX + panelW - PAD;
        // Ticks are shown as seconds at 20 ticks per second. Example: 90 ticks shows "4.5s".
        // Negative values show "0.0s".
        final String tail = String.format(Locale.ROOT, "%.1fs", Math.max(0, remainingTicks) / 20.0F);
        drawNameAndTail(g, font, badgeRight, textY, right, stateLabel, tail, font.m_92895_(TAIL_TEMPLATE), bright);
        textY += font.f_92710_ + 1;
        final int barLeft = panelX + PAD;
        final int barRight = panelX + panelW - PAD;
        softBar(g, barLeft, barRight, textY, CHARGE_H, BAR_TRACK);
        final int barWidth = Math.round((barRight - barLeft) * Math.max(0.0F, Math.min(1.0F, ratio)));
        if (barWidth > 0) softBar(g, barLeft, barLeft + barWidth, textY, CHARGE_H, bright);
        return textY + CHARGE_H + PAD;
    }

    /**
     * How many ability rows the HUD draws for this morph.
     */
    public static int rowCount(String namespace, String morphPath) {
        DragonMorphPolicy.Kind kind = DragonMorphPolicy.kindOf(namespace);
        boolean dragon = kind != DragonMorphPolicy.Kind.NONE;
        boolean charge = kind == DragonMorphPolicy.Kind.BERK
            && DragonMorphPolicy.berkChargeable(morphPath);
        return MorphAbilityRouting.hudRowCount(namespace, morphPath,
            dragon,
            dragon && DragonMorphPolicy.hasBreathAbility(namespace, morphPath),
            dragon && DragonMorphPolicy.hasSecondaryAbility(namespace, morphPath),
            dragon && charge);
    }

    /**
     * Whether the HUD draws an ability panel for this morph at all.
     */
    public static boolean drawsFor(String namespace, String morphPath) {
        return rowCount(namespace, morphPath) > 0;
    }

    /** One ability row: badge (key), colored name + time/dot, thin progress bar. */
    private static int drawRow(GuiGraphics g, Font font, int panelX, int rowY, int panelW,
                               String keyLabel, String abilityName, long remainingMs,
                               int cooldownSeconds, boolean keyed, boolean fixedWidth) {
        int textY = rowY;
        final int left = panelX + PAD;
        final int badgeRight = drawKeyBadge(g, font, left, textY, keyLabel, fixedWidth);

        // Name (left) with state tail (right) under one collision guard.
        final int right = panelX + panelW - PAD;
        // A ready row draws no tail text and no filled bar. The green dot at the right edge marks
        // it as ready instead.
        final boolean ready = remainingMs <= 0;
        drawNameAndTail(g, font, badgeRight, textY, right,
            keyed ? abilityName : null, ready ? "" : cooldownText(remainingMs),
            font.m_92895_(TAIL_TEMPLATE), COOL_COLOR);
        if (ready) {
            // The dot is centred on the text line. It is clamped to the line top if the font is
            // shorter than the dot.
            final int dotTop = textY + Math.max(0, (font.f_92710_ - DOT) / 2);
            softFill(g, right - DOT, dotTop, DOT, DOT, READY_COLOR);
        }

        // Progress bar under the text; it empties as the cooldown runs out.
        textY += font.f_92710_ + 1;
        final int barLeft = panelX + PAD;
        final int barRight = panelX + panelW - PAD;
        softBar(g, barLeft, barRight, textY, BAR_H, BAR_TRACK);
        if (!ready) {
            final int barW = Math.round((barRight - barLeft) * barFill(remainingMs, cooldownSeconds));
            if (barW > 0) softBar(g, barLeft, barLeft + barW, textY, BAR_H, COOL_COLOR);
        }

        return rowY + font.f_92710_ + 1 + BAR_H + PAD;
    }

    /**
     * Seconds countdown with one decimal, e.g. {@code "4.5s"}.
     * Zero/negative collapses to {@code ""} so a ready bar reads bare.
     */
    public static String cooldownText(long remainingMs) {
        if (remainingMs <= 0L) return "";
        // Locale.ROOT keeps a '.' decimal separator whatever the client's locale, so widths match
        // the TAIL_TEMPLATE measurement.
        return String.format(Locale.ROOT, "%.1fs", remainingMs / 1000.0F);
    }

    /** Current morph entity type, or null if there is none or the lookup fails. */
    private static EntityType<?> currentMorphType(Minecraft mc, Player player) {
        // Any failure in reading the capability is treated as "no morph", so the overlay just
        // skips drawing instead of throwing during render.
        try {
            return player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .map(IMorphCapability::getCurrentMorph)
                .orElse(null);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
