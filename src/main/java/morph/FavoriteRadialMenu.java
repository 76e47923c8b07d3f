/*
 * Shows the player's favorite mob and player morphs as wedges on a paged wheel and morphs into the
 * one under the cursor when the menu key is let go. The constructor fills a mixed list of entity
 * types and player morph data from the morph capability. Each render pass recomputes the hovered
 * entry from the cursor angle. The key-release, mouse-release and polled key-state paths all call
 * selectHovered and then close the screen, so they act on whatever the last frame marked as
 * hovered. Scrolling changes the page.
 */
package morph;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;

/**
 * Radial favorites menu.
 * Displays the favorite morphs in a circular layout.
 * Hold the menu key and release to morph.
 */
public class FavoriteRadialMenu extends Screen {

    /**
     * Outer radius of the wheel; the disc, separators and hover wedge are drawn five pixels inside
     * it.
     */
    private static final double RADIUS = 88.0;
    private static final double ICON_RADIUS = 63.36;
    private static final int ICON_SIZE = 42;
    /** Cap per ring so icons stay legible around the circle; extra favorites page. */
    private static final int PAGE_SIZE = 8;

    /**
     * Holds only EntityType and PlayerMorphData objects, mobs first and then players, and is built
     * once when the screen opens.
     */
    private final List<Object> entries = new ArrayList<>();
    /**
     * Index into entries, not into the page; -1 means nothing is hovered, and each render pass
     * resets it.
     */
    private int hoveredIndex = -1;
    private int currentPage = 0;

    public FavoriteRadialMenu() {
        super(Component.m_237115_("morph.radial.title"));
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Favorites that cannot be resolved are skipped: mob ids missing from the registry, and
        // favorite players not found among the unlocked player morphs.
        mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            // Load favorite mobs
            Set<ResourceLocation> favMobs = cap.getFavoriteMobs();
            for (ResourceLocation rl : favMobs) {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(rl);
                if (type != null) entries.add(type);
            }

            // Load favorite players
            Set<UUID> favPlayers = cap.getFavoritePlayers();
            for (UUID uuid : favPlayers) {
                // Find player morph data in unlocked list
                for (PlayerMorphData data : cap.getUnlockedPlayerMorphs()) {
                    if (data.getPlayerUUID().equals(uuid)) {
                        entries.add(data);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Release check using the actual bound key
        InputConstants.Key bound = KeyBindings.FAVORITE_KEY.getKey();
        boolean stillDown;
        // The physical key state is polled on every call, so letting go confirms even without a
        // release event. Opening the screen released every key mapping, so a mouse binding is
        // left to the button's release (mouseReleased); other bindings fall back to the binding's
        // own down state.
        if (bound.m_84868_() == InputConstants.Type.KEYSYM && f_96541_ != null && f_96541_.m_91268_() != null) {
            stillDown = InputConstants.m_84830_(f_96541_.m_91268_().m_85439_(), bound.m_84873_());
        } else {
            stillDown = bound.m_84868_() == InputConstants.Type.MOUSE || KeyBindings.FAVORITE_KEY.m_90857_();
        }
        // The key counts as let go, so the last hovered entry is applied before the screen closes.
        if (!stillDown) {
            selectHovered();
            f_96541_.m_91152_(null);
        }
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // Releasing the bound key also confirms
        InputConstants.Key bound = KeyBindings.FAVORITE_KEY.getKey();
        // Only a keyboard binding matches here, and only if the released key code equals the bound
        // key.
        if (bound.m_84868_() == InputConstants.Type.KEYSYM && bound.m_84873_() == keyCode) {
            selectHovered();
            f_96541_.m_91152_(null);
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    /**
     * Releasing any mouse button confirms the current hover and closes the menu.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        selectHovered();
        f_96541_.m_91152_(null);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // Escape: cancel without morphing
            f_96541_.m_91152_(null);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Ceiling division, with a floor of one page; for example, 11 favorites give (11 + 7) / 8
        // = 2 pages.
        int totalPages = Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        if (totalPages > 1) {
            // Positive delta steps back a page, and the modulo wraps at both ends; for example,
            // from page 0 of 2 it gives (0 - 1 + 2) % 2 = 1. Hover is cleared because the old
            // index points into another page.
            int step = delta > 0 ? -1 : 1;
            currentPage = (currentPage + step + totalPages) % totalPages;
            hoveredIndex = -1;
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private void selectHovered() {
        // Does nothing if no wedge was under the cursor on the last frame.
        if (hoveredIndex < 0 || hoveredIndex >= entries.size()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        Object entry = entries.get(hoveredIndex);
        mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            // Starts a transition from the form being left. If the player already wears this mob,
            // no transition starts, but the morph is still set, synced and announced.
            if (entry instanceof EntityType<?> type) {
                EntityType<?> current = cap.getCurrentMorph();
                if (current != null && !current.equals(type)) {
                    MorphTransition.start(mc.f_91074_.m_20148_(), current, cap.getCurrentVariant());
                } else if (current == null && cap.getCurrentPlayerMorph() != null) {
                    MorphTransition.start(mc.f_91074_.m_20148_(), cap.getCurrentPlayerMorph());
                } else if (current == null) {
                    MorphTransition.start(mc.f_91074_.m_20148_(), new PlayerMorphData(mc.f_91074_.m_20148_(), mc.f_91074_.m_36316_().getName()));
                }
                cap.setCurrentMorph(type);
                RenderHandler.resetCache();
                NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(mc.f_91074_.m_19879_(), mc.f_91074_.m_20148_(), type));
                mc.f_91074_.m_5661_(Component.m_237110_("morph.message.morphed_into", type.m_20676_().getString()), true);
            } else if (entry instanceof PlayerMorphData data) {
                // Animate from the form we're leaving (if any) into the target.
                EntityType<?> currentMob = cap.getCurrentMorph();
                PlayerMorphData currentPlayer = cap.getCurrentPlayerMorph();
                if (currentMob != null) {
                    MorphTransition.start(mc.f_91074_.m_20148_(), currentMob, cap.getCurrentVariant());
                } else if (currentPlayer != null && !currentPlayer.equals(data)) {
                    MorphTransition.start(mc.f_91074_.m_20148_(), currentPlayer);
                } else if (currentPlayer == null) {
                    MorphTransition.start(mc.f_91074_.m_20148_(), new PlayerMorphData(mc.f_91074_.m_20148_(), mc.f_91074_.m_36316_().getName()));
                }
                cap.setCurrentPlayerMorph(data);
                RenderHandler.resetCache();
                NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(mc.f_91074_.m_19879_(), mc.f_91074_.m_20148_(), data));
                mc.f_91074_.m_5661_(Component.m_237110_("morph.message.morphed_into", data.getPlayerName()), true);
            }
        });
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        hoveredIndex = -1;

        if (entries.isEmpty()) {
            guiGraphics.m_280653_(this.f_96547_, Component.m_237115_("morph.radial.empty"), cx, cy, 0xFFFFFF);
            return;
        }

        // Page window over the favorites so the ring never gets crowded; it
        // re-divides into a clean 2 / 4 / 8 sector wheel that matches what's shown.
        int totalPages = Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Clamps the page in case the page count fell since the last frame.
        if (currentPage >= totalPages) currentPage = totalPages - 1;
        int from = currentPage * PAGE_SIZE;
        int to = Math.min(entries.size(), from + PAGE_SIZE);
        int count = to - from;
        // The wheel is split into 2, 4 or 8 equal sectors, whichever is the smallest that fits;
        // for example, a last page holding 3 entries uses 4 sectors and leaves one empty.
        int sectors = count <= 2 ? 2 : (count <= 4 ? 4 : 8);
        double sectorAngle = (Math.PI * 2) / sectors;

        // Find the sector under the cursor
        int hoverLocal = -1;
        double dx = mouseX - cx;
        double dy = mouseY - cy;
        // Within 10 pixels of the center nothing is hovered, which gives a dead zone.
        if (Math.sqrt(dx * dx + dy * dy) > 10.0) {
            // Adding a quarter turn moves angle 0 to straight up. The next line wraps the result
            // into [0, 2π). For example, a cursor to the right gives π/2, which is sector 1 of 4.
            double ang = Math.atan2(dy, dx) + Math.PI / 2.0;
            ang = (ang % (Math.PI * 2) + Math.PI * 2) % (Math.PI * 2);
            hoverLocal = (int) (ang / sectorAngle);
        }
        // A sector past the last entry on the page, for example sector 3 when the page holds 3
        // entries, leaves nothing hovered.
        if (hoverLocal >= 0 && hoverLocal < count) hoveredIndex = from + hoverLocal;

        int frameColor = 0xF2C7CFD8; // light outer band + separators
        int discColor = 0xE6737E89; // slate disc
        int hoverColor = 0xE0D9A000; // amber hover wedge
        int frameThick = 5;

        // Outer translucent panel: disc ringed by a light band
        fillWedge(guiGraphics, cx, cy, (float) RADIUS, -Math.PI, Math.PI, frameColor);
        fillWedge(guiGraphics, cx, cy, (float) (RADIUS - frameThick), -Math.PI, Math.PI, discColor);

        // Sector separators (radial dividers evenly spaced) for the current ring
        double halfGap = Math.min(0.040, sectorAngle * 0.09);
        for (int b = 0; b < sectors; b++) {
            // Boundaries start at straight up (-π/2), so they line up with the hover math above.
            double boundary = b * sectorAngle - Math.PI / 2.0;
            fillWedge(guiGraphics, cx, cy, (float) (RADIUS - frameThick), boundary - halfGap, boundary + halfGap, frameColor);
        }

        // Highlight the hovered sector between its separators
        if (hoverLocal >= 0 && hoverLocal < count) {
            double ha0 = hoverLocal * sectorAngle - Math.PI / 2.0;
            fillWedge(guiGraphics, cx, cy, (float) (RADIUS - frameThick), ha0 + halfGap, ha0 + sectorAngle - halfGap, hoverColor);
        }

        // Center reticle
        fillWedge(guiGraphics, cx, cy, 9.0f, -Math.PI, Math.PI, frameColor);
        fillWedge(guiGraphics, cx, cy, 5.0f, -Math.PI, Math.PI, 0xF25A6570); // core

        // Icons
        for (int local = 0; local < count; local++) {
            // Each icon sits at the middle angle of its sector. For example, with 2 sectors, entry
            // 0 lands at angle 0, on the right, at ICON_RADIUS from the center.
            double a = local * sectorAngle + sectorAngle / 2.0;
            double mid = a - Math.PI / 2.0;
            int iconX = cx + (int) (Math.cos(mid) * ICON_RADIUS);
            int iconY = cy + (int) (Math.sin(mid) * ICON_RADIUS);

            Object entry = entries.get(from + local);
            boolean hovered = local == hoverLocal;

            if (entry instanceof EntityType<?> type) {
                // A fresh entity is created for each icon on every frame. It is prepared for
                // rendering and then discarded right after drawing. Render exceptions are
                // swallowed so one failing mob does not stop the rest of the wheel from drawing.
                LivingEntity entity = (LivingEntity) type.m_20615_(f_96541_.f_91073_);
                if (entity != null) {
                    MorphRenderScaleFix.applyTo(entity);
                    BookDragonGenotype.ensure(entity);
                    try {
                        RenderHandler.renderEntityInInventory(guiGraphics,
                                iconX - ICON_SIZE / 2, iconY - ICON_SIZE / 2, ICON_SIZE, entity, mouseX, mouseY);
                    } catch (Exception ignored) {}
                    entity.m_146870_();
                }
            } else if (entry instanceof PlayerMorphData data) {
                String pname = data.getPlayerName();
                // Names over 9 characters are cut to 8 plus "..", so a 12-letter name shows as 10
                // characters.
                if (pname.length() > 9) pname = pname.substring(0, 8) + "..";
                int tw = f_96547_.m_92895_(pname);
                guiGraphics.m_280509_(iconX - tw / 2 - 3, iconY - 5, iconX + tw / 2 + 3, iconY + 8,
                        hovered ? 0xFFFFD700 : 0xAA606A75);
                guiGraphics.m_280137_(this.f_96547_, pname, iconX, iconY - 2, hovered ? 0xFF3A2A00 : 0xFFFFFFFF);
            }
        }

        // Page indicator + dots when the favorites don't all fit one ring
        if (totalPages > 1) {
            String pageText = (currentPage + 1) + " / " + totalPages;
            guiGraphics.m_280137_(this.f_96547_, pageText, cx, this.f_96544_ - 28, 0xFFFFFFFF);
            int dotGap = 8;
            // Dots are centered 8 pixels apart; for example, 3 pages give dots at cx - 8, cx and
            // cx + 8.
            int dotsW = (totalPages - 1) * dotGap;
            for (int p = 0; p < totalPages; p++) {
                int px = cx - dotsW / 2 + p * dotGap;
                guiGraphics.m_280509_(px, this.f_96544_ - 20, px + 4, this.f_96544_ - 16,
                        p == currentPage ? 0xFFFFD700 : 0x66FFFFFF);
            }
        }

        // Hint
        guiGraphics.m_280653_(this.f_96547_, Component.m_237115_("morph.radial.release"),
                cx, this.f_96544_ - 42, 0xFFE0E0E0);
    }

    /**
     * Fill a pie wedge between two angles (radians, screen space), approximated
     * by a triangle fan around the center point.
     */
    private static void fillWedge(GuiGraphics g, int cx, int cy, float radius, double a0, double a1, int argb) {
        // Splits the packed ARGB int into bytes, because each vertex takes the color as separate
        // channels.
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int gr = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        Matrix4f matrix = g.m_280168_().m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        // Fan center
        bb.m_252986_(matrix, cx, cy, 0).m_6122_(r, gr, b, a).m_5752_();
        // The fan uses about 64 segments per full turn, with at least 6. A full circle gets 64,
        // and a thin separator of about 0.08 rad gets 6.
        int steps = Math.max(6, (int) Math.ceil(((a1 - a0) / (Math.PI * 2)) * 64));
        for (int i = 0; i <= steps; i++) {
            double ang = a0 + (a1 - a0) * i / steps;
            bb.m_252986_(matrix, cx + (float) (Math.cos(ang) * radius), cy + (float) (Math.sin(ang) * radius), 0)
                    .m_6122_(r, gr, b, a).m_5752_();
        }
        Tesselator.m_85913_().m_85914_();
        RenderSystem.disableBlend();
    }
}
