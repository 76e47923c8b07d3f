package morph;

import static morph.MorphMenuLayout.CLEAR_BUTTON_HEIGHT;
import static morph.MorphMenuLayout.FOOTER_TEXT_GAP;
import static morph.MorphMenuLayout.GRID_TOP;
import static morph.MorphMenuLayout.ITEM_SIZE;
import static morph.MorphMenuLayout.ITEM_SPACING;
import static morph.MorphMenuLayout.SCISSOR_TOP;
import static morph.MorphMenuLayout.SEARCH_BOX_HEIGHT;
import static morph.MorphMenuLayout.SEARCH_BOX_TOP;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The morph menu: every unlocked form of the player (mobs, then variants, then players) in a
 * scrolling grid, filtered by the search text typed into the screen. A left click morphs into the
 * entry the way the favourites wheel does; a right click toggles it as a favourite; the clear
 * button returns to the player's own form. Technical types (MorphTechnicalTypes) are never shown.
 * The vertical layout comes from MorphMenuLayout, the preview sizes from MorphMenuScale.
 */
@OnlyIn(Dist.CLIENT)
public class MorphMenuScreen extends Screen {

    /** Grid pitch: a cell and the gap after it. */
    private static final int PITCH = ITEM_SIZE + ITEM_SPACING;
    /** Smallest space left of and right of the grid (the scrollbar sits in the right one). */
    private static final int SIDE_MARGIN = 20;
    private static final int SCROLLBAR_GAP = 4;
    private static final int SCROLLBAR_W = 4;
    /** Gap between the two footer texts when both fit on one line. */
    private static final int FOOTER_PART_GAP = 12;
    /**
     * Characters typed past this length are dropped, not appended.
     */
    private static final int MAX_QUERY_LENGTH = 64;
    private static final int KEY_BACKSPACE = 259;
    /** Cell labels are drawn at half size, so twice the cell width fits. */
    private static final float LABEL_SCALE = 0.5f;

    /** One selectable form: an EntityType, a MorphVariant or a PlayerMorphData. */
    record Entry(Object form, String name, String id) {}

    private final List<Entry> all = new ArrayList<>();
    /**
     * Always filter(all, query); the constructor and setQuery are its only writers.
     */
    private List<Entry> shown = List.of();
    private String query = "";
    /**
     * Pixels the grid is moved up, kept within 0..maxScroll() by clampScroll.
     */
    private int scroll = 0;
    /** Preview entities, made on first draw and discarded when the screen closes. */
    private final Map<Entry, LivingEntity> previews = new HashMap<>();

    public MorphMenuScreen() {
        super(Component.m_237115_("morph.menu.title"));
        Minecraft mc = Minecraft.m_91087_();
        // With no player the grid stays empty and the menu shows only the empty text.
        if (mc != null && mc.f_91074_ != null) {
            mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // Each set is copied before its loop. The entries are fixed when the menu opens
                // and do not follow later unlocks.
                for (EntityType<?> type : new ArrayList<>(cap.getUnlockedMorphs())) {
                    all.add(new Entry(type, type.m_20676_().getString(), idOf(type)));
                }
                for (MorphVariant v : new ArrayList<>(cap.getUnlockedVariants())) {
                    all.add(new Entry(v, v.getDisplayName(), idOf(v.getType())));
                }
                for (PlayerMorphData p : new ArrayList<>(cap.getUnlockedPlayerMorphs())) {
                    // Player forms get an empty id, so a non-empty search matches them by name
                    // only.
                    all.add(new Entry(p, p.getPlayerName(), ""));
                }
            });
        }
        // The query is still empty here, so this is every entry that is not a hidden technical
        // type.
        shown = filter(all, query);
    }

    private static String idOf(EntityType<?> type) {
        ResourceLocation id = EntityType.m_20613_(type);
        return id == null ? "" : id.toString();
    }

    // ── pure rules ──

    /**
     * The entries to show for a search text: hidden technical types never, the rest when the
     * trimmed text is empty or appears, case-insensitively, in the entry's name or id.
     */
    static List<Entry> filter(List<Entry> entries, String query) {
        // Null counts as empty; "  Zom " searches for "zom".
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<Entry> out = new ArrayList<>();
        for (Entry e : entries) {
            if (MorphTechnicalTypes.isHidden(e.id())) continue;
            if (q.isEmpty()
                    || e.name().toLowerCase(Locale.ROOT).contains(q)
                    || e.id().toLowerCase(Locale.ROOT).contains(q)) {
                out.add(e);
            }
        }
        return out;
    }

    /** Cells per row: as many as fit between the side margins, at least one. */
    static int columns(int guiWidth) {
        // ITEM_SPACING is added back because the last cell has no gap after it. With a 36 cell and
        // a 4 gap (pitch 40) on a 400 wide screen, (400 - 40 + 4) / 40 = 9 columns.
        return Math.max(1, (guiWidth - 2 * SIDE_MARGIN + ITEM_SPACING) / PITCH);
    }

    static int gridWidth(int columns) {
        // The same 9 columns take 9 * 40 - 4 = 356 pixels.
        return columns * PITCH - ITEM_SPACING;
    }

    static int gridLeft(int guiWidth, int columns) {
        // Centred: (400 - 356) / 2 = 22. That is at least SIDE_MARGIN unless the screen is too
        // narrow for even one cell.
        return (guiWidth - gridWidth(columns)) / 2;
    }

    static int rows(int count, int columns) {
        // Rounds up: 10 entries in 9 columns need 2 rows, and 0 entries need 0 rows.
        return (count + columns - 1) / columns;
    }

    /**
     * The entry index under the point, or -1: outside the visible grid band (clipped between
     * SCISSOR_TOP and the content bottom), in a gap between cells, or past the last entry.
     */
    static int indexAt(double mouseX, double mouseY, int guiWidth, int guiHeight, int count, int scroll) {
        // Points outside the clipped band are rejected first, so a cell scrolled under the search
        // box cannot be hit.
        if (mouseY < SCISSOR_TOP || mouseY >= MorphMenuLayout.contentBottom(guiHeight)) return -1;
        int cols = columns(guiWidth);
        double dx = mouseX - gridLeft(guiWidth, cols);
        // Adding scroll gives the point's place in the unscrolled grid.
        double dy = mouseY - GRID_TOP + scroll;
        if (dx < 0 || dy < 0) return -1;
        int col = (int) (dx / PITCH);
        int row = (int) (dy / PITCH);
        // A point in the gap after a cell, or past the last column, hits nothing. With a 36 cell
        // and pitch 40, dx 38 is in the gap.
        if (col >= cols || dx - col * PITCH >= ITEM_SIZE || dy - row * PITCH >= ITEM_SIZE) return -1;
        int index = row * cols + col;
        // The last row may be only partly filled; its empty slots hit nothing.
        return index < count ? index : -1;
    }

    private int maxScroll() {
        return MorphMenuLayout.maxScroll(this.f_96544_, rows(shown.size(), columns(this.f_96543_)));
    }

    private void clampScroll() {
        // The lower bound wins: when the grid fits, maxScroll may be 0 or less, and scroll is
        // pinned at 0.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
    }

    // ── drawing ──

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // Clamped every frame, since a resize can shrink maxScroll below the current scroll.
        clampScroll();
        int w = this.f_96543_;
        int h = this.f_96544_;
        int cols = columns(w);
        int gridW = gridWidth(cols);
        int left = gridLeft(w, cols);
        int contentBottom = MorphMenuLayout.contentBottom(h);

        g.m_280653_(this.f_96547_, this.f_96539_, w / 2, 14, 0xFFFFFF);
        g.m_280653_(this.f_96547_, Component.m_237115_("morph.menu.hint"), w / 2, 28, 0xFF909090);

        // Search box: the typed text, or a grey prompt while it is empty.
        g.m_280509_(left, SEARCH_BOX_TOP, left + gridW, SEARCH_BOX_TOP + SEARCH_BOX_HEIGHT, 0xFF555555);
        g.m_280509_(left + 1, SEARCH_BOX_TOP + 1, left + gridW - 1, SEARCH_BOX_TOP + SEARCH_BOX_HEIGHT - 1, 0xFF101010);
        // Centres the font line in the box, one pixel lower.
        int textY = SEARCH_BOX_TOP + (SEARCH_BOX_HEIGHT - this.f_96547_.f_92710_) / 2 + 1;
        if (query.isEmpty()) {
            g.m_280488_(this.f_96547_, Component.m_237115_("morph.menu.search").getString(), left + 5, textY, 0xFF707070);
        } else {
            int end = g.m_280488_(this.f_96547_, query, left + 5, textY, 0xFFFFFFFF);
            g.m_280509_(end + 1, textY - 1, end + 2, textY + this.f_96547_.f_92710_, 0xFFD0D0D0); // cursor
        }

        IMorphCapability cap = currentCap();
        // Same rule as the click, so the highlighted cell is the one a click would pick.
        int hovered = indexAt(mouseX, mouseY, w, h, shown.size(), scroll);
        // Cells cut by the band edges are drawn only partly until the matching call below ends the
        // clip.
        g.m_280588_(left - 1, SCISSOR_TOP, left + gridW + 1, contentBottom);
        for (int i = 0; i < shown.size(); i++) {
            int x = left + (i % cols) * PITCH;
            int y = MorphMenuLayout.rowTop(i / cols, scroll);
            // Rows wholly above the band are skipped. The first row below it ends the loop, since
            // later indices only sit lower.
            if (y + ITEM_SIZE <= SCISSOR_TOP) continue;
            if (y >= contentBottom) break;
            drawCell(g, shown.get(i), x, y, i == hovered, cap);
        }
        g.m_280618_();
        if (shown.isEmpty()) {
            g.m_280653_(this.f_96547_, Component.m_237115_("morph.menu.empty"), w / 2, GRID_TOP + 20, 0xFFAAAAAA);
        }

        // Scrollbar, only while the rows run past the content bottom.
        int rows = rows(shown.size(), cols);
        // Measured at scroll 0, so whether the bar shows does not depend on the current scroll.
        if (MorphMenuLayout.lastRowBottom(rows, 0) > contentBottom) {
            int sx = left + gridW + SCROLLBAR_GAP;
            int top = MorphMenuLayout.scrollbarTop();
            int trackH = MorphMenuLayout.scrollbarHeight(h);
            int view = MorphMenuLayout.viewportHeight(h);
            // At least 1, so the thumb position never divides by zero.
            int max = Math.max(1, maxScroll());
            // The thumb takes view / (view + max) of the track, and at least 10 pixels. A track of
            // 200, a view of 200 and a max of 200 give 100.
            int thumbH = Math.max(10, trackH * view / (view + max));
            // The thumb moves over the rest of the track: in that example, scroll 100 of 200 puts
            // it 50 pixels down.
            int thumbY = top + (trackH - thumbH) * scroll / max;
            g.m_280509_(sx, top, sx + SCROLLBAR_W, top + trackH, 0x66000000);
            g.m_280509_(sx, thumbY, sx + SCROLLBAR_W, thumbY + thumbH, 0xFFAAAAAA);
        }

        // Clear button, shaped like the style picker's close button.
        int bx = clearButtonX(w), bw = clearButtonWidth(w), by = MorphMenuLayout.clearButtonY(h);
        // Same hit rule as the click, so the hover shade matches what a click does.
        boolean bh = inClearButton(mouseX, mouseY);
        g.m_280509_(bx, by, bx + bw, by + CLEAR_BUTTON_HEIGHT, bh ? 0xCC404040 : 0xCC262626);
        g.m_280509_(bx, by, bx + bw, by + 1, 0xFF666666);
        g.m_280509_(bx, by + CLEAR_BUTTON_HEIGHT - 1, bx + bw, by + CLEAR_BUTTON_HEIGHT, 0xFF666666);
        g.m_280509_(bx, by, bx + 1, by + CLEAR_BUTTON_HEIGHT, 0xFF666666);
        g.m_280509_(bx + bw - 1, by, bx + bw, by + CLEAR_BUTTON_HEIGHT, 0xFF666666);
        g.m_280653_(this.f_96547_, Component.m_237115_("morph.menu.clear"), bx + bw / 2, by + 7, 0xFFFFFF);

        drawFooter(g, w, h);
        // Whatever the base screen draws goes on top of the menu.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * The footer sits under the clear button when there is room for it (at least FOOTER_TEXT_GAP
     * below the button): the shown and total counts, and beside them the number of hidden
     * technical types when both fit the width.
     */
    private void drawFooter(GuiGraphics g, int w, int h) {
        int top = MorphMenuLayout.footerTextTop(h);
        // Skipped entirely on short screens, where the text would crowd the clear button.
        if (top < MorphMenuLayout.clearButtonY(h) + CLEAR_BUTTON_HEIGHT + FOOTER_TEXT_GAP) return;
        String count = Component.m_237110_("morph.menu.footer", shown.size(), all.size()).getString();
        String hidden = Component.m_237110_("morph.menu.hidden", MorphTechnicalTypes.hiddenCount()).getString();
        int cw = this.f_96547_.m_92895_(count);
        int hw = this.f_96547_.m_92895_(hidden);
        // Both parts need 8 pixels of slack; otherwise only the counts are drawn, centred.
        if (cw + FOOTER_PART_GAP + hw <= w - 8) {
            int x = (w - cw - FOOTER_PART_GAP - hw) / 2;
            g.m_280488_(this.f_96547_, count, x, top, 0xFFA0A0A0);
            g.m_280488_(this.f_96547_, hidden, x + cw + FOOTER_PART_GAP, top, 0xFF707070);
        } else {
            g.m_280137_(this.f_96547_, count, w / 2, top, 0xFFA0A0A0);
        }
    }

    private void drawCell(GuiGraphics g, Entry e, int x, int y, boolean hovered, IMorphCapability cap) {
        boolean current = cap != null && isCurrent(cap, e.form());
        // The current form's blue border wins over the hover border.
        int border = current ? 0xFF44AAFF : (hovered ? 0xFF888888 : 0xFF555555);
        g.m_280509_(x, y, x + ITEM_SIZE, y + ITEM_SIZE, border);
        g.m_280509_(x + 1, y + 1, x + ITEM_SIZE - 1, y + ITEM_SIZE - 1, hovered ? 0xCC3A3A3A : 0xCC262626);
        try {
            renderPreview(g, e, x, y);
        } catch (Throwable ignored) {
            // One bad entity renderer must not stop the rest of the grid, as in the style picker.
        }
        // The star is part of the label, so it is trimmed along with the name.
        String label = (cap != null && isFavorite(cap, e.form()) ? "\u2605 " : "") + e.name();
        // Measured at full size: a 36 cell gives (36 - 4) / 0.5 = 64 units, which draw as 32
        // pixels.
        label = trimToWidth(label, (int) ((ITEM_SIZE - 4) / LABEL_SCALE));
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        try {
            // Z 200 puts the label in front of the preview, which is drawn at Z 100.
            ps.m_85837_(x + ITEM_SIZE / 2.0, y + ITEM_SIZE - 6, 200.0);
            ps.m_85841_(LABEL_SCALE, LABEL_SCALE, 1f);
            g.m_280137_(this.f_96547_, label, 0, 0, current ? 0xFF66BBFF : 0xFFFFFFFF);
        } finally {
            ps.m_85849_();
        }
    }

    private String trimToWidth(String s, int maxW) {
        if (this.f_96547_.m_92895_(s) <= maxW) return s;
        String t = s;
        while (t.length() > 1 && this.f_96547_.m_92895_(t + "..") > maxW) t = t.substring(0, t.length() - 1);
        return t + "..";
    }

    /**
     * Draws a mob or variant standing in its cell, scaled by MorphMenuScale (its measured body
     * box when it has one, else its largest dimension, times the configured factor) and lowered
     * by the box's anchor correction. Player morphs have no preview entity and show their name
     * only.
     */
    private void renderPreview(GuiGraphics g, Entry e, int x, int y) {
        LivingEntity entity = previewEntity(e);
        if (entity == null) return;
        EntityType<?> type = entity.m_6095_();
        float[] box = MorphMenuScale.modelBox(type);
        boolean measured = box != null;
        // Without a measured box, the larger of the entity's width and height sizes it; box[1] is
        // read only when measured.
        float maxDim = Math.max(entity.m_20205_(), entity.m_20206_());
        float scale = MorphMenuScale.previewScale(ITEM_SIZE, maxDim, measured ? box[1] : 0f, measured,
                CobblemonSupport.isCobblemonType(type)) * MorphMenuScale.factor(type);
        float anchor = measured ? MorphMenuScale.anchorCorrection(box[2], box[1]) : 0f;
        Minecraft mc = Minecraft.m_91087_();
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        try {
            ps.m_85837_(x + ITEM_SIZE / 2.0, y + ITEM_SIZE - 4.0, 100.0);
            // Y is negated because screen y grows downward while the model's grows upward.
            ps.m_85841_(scale, -scale, scale);
            // Applied after the scale, so the correction is in model units, not pixels.
            ps.m_85837_(0, -anchor, 0);
            MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
            mc.m_91290_().m_114468_(false);
            mc.m_91290_().m_114384_(entity, 0, 0, 0, 0f, 1f, ps, buffer, LightTexture.m_109885_(15, 15));
            buffer.m_109911_();
            mc.m_91290_().m_114468_(true);
        } finally {
            ps.m_85849_();
        }
    }

    private LivingEntity previewEntity(Entry e) {
        // containsKey, not a null check: a form that gave no living entity is stored as null and
        // not built again every frame.
        if (previews.containsKey(e)) return previews.get(e);
        LivingEntity made = null;
        Minecraft mc = Minecraft.m_91087_();
        EntityType<?> type = e.form() instanceof MorphVariant v ? v.getType()
                : e.form() instanceof EntityType<?> t ? t : null;
        if (type != null && mc.f_91073_ != null) {
            Entity created = type.m_20615_(mc.f_91073_);
            if (created instanceof LivingEntity le) {
                // Prepared as the favourites wheel prepares its icons, turned like the style
                // previews.
                if (e.form() instanceof MorphVariant v) {
                    MorphVariantHandler.applyVariantToEntity(le, type, v.getNbtData());
                }
                MorphRenderScaleFix.applyTo(le);
                BookDragonGenotype.ensure(le);
                le.m_146922_(-25f);
                le.f_19859_ = -25f;
                le.f_20883_ = -25f;
                le.f_20884_ = -25f;
                le.f_20885_ = -25f;
                le.f_20886_ = -25f;
                made = le;
            } else if (created != null) {
                // A non-living entity is discarded at once; only LivingEntity previews are drawn.
                created.m_146870_();
            }
        }
        // Stored even when null (no world, or a player form), so the lookup runs once per entry.
        previews.put(e, made);
        return made;
    }

    @Override
    public void m_7861_() {
        // Every preview made is discarded; reopening the menu builds them again.
        for (LivingEntity le : previews.values()) {
            if (le != null) le.m_146870_();
        }
        previews.clear();
        super.m_7861_();
    }

    // ── input ──

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // Printable characters go into the search text; the grid starts again from the top.
        if (c < ' ' || c == 127 || query.length() >= MAX_QUERY_LENGTH) return false;
        setQuery(query + c);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_BACKSPACE) {
            // Consumed even on an empty query, so backspace never reaches the base screen.
            if (!query.isEmpty()) setQuery(query.substring(0, query.length() - 1));
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void setQuery(String q) {
        query = q;
        shown = filter(all, query);
        // Back to the top on every change, since the old offset may lie past the new, shorter
        // list.
        scroll = 0;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Half a row per notch; scrolling up (positive delta) moves toward the top.
        scroll -= (int) Math.round(delta * PITCH / 2.0);
        // With a pitch of 40 one notch is 20 pixels; the clamp stops it at either end.
        clampScroll();
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The clear button is tested before the grid, so it wins wherever the two could overlap.
        if (inClearButton(mouseX, mouseY)) {
            morphInto(null);
            return true;
        }
        int index = indexAt(mouseX, mouseY, this.f_96543_, this.f_96544_, shown.size(), scroll);
        if (index >= 0) {
            Entry e = shown.get(index);
            // Right (1) toggles a favourite and left (0) morphs. Any other button on a cell is
            // still consumed.
            if (button == 1) toggleFavorite(e);
            else if (button == 0) morphInto(e.form());
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private static int clearButtonWidth(int w) {
        // At most 100 pixels, and 16 pixels short of each edge on narrow screens: a width of 120
        // gives 88.
        return Math.min(100, w - 32);
    }

    private static int clearButtonX(int w) {
        return (w - clearButtonWidth(w)) / 2;
    }

    private boolean inClearButton(double mouseX, double mouseY) {
        int bx = clearButtonX(this.f_96543_), by = MorphMenuLayout.clearButtonY(this.f_96544_);
        return mouseX >= bx && mouseX < bx + clearButtonWidth(this.f_96543_)
                && mouseY >= by && mouseY < by + CLEAR_BUTTON_HEIGHT;
    }

    // ── actions ──

    private static IMorphCapability currentCap() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return null;
        return mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
    }

    /** Whether the form is the one the player wears now (a variant only with its type). */
    private static boolean isCurrent(IMorphCapability cap, Object form) {
        // A plain type also shows as current while one of its variants is worn.
        if (form instanceof EntityType<?> type) return type.equals(cap.getCurrentMorph());
        if (form instanceof MorphVariant v) {
            return v.getType() == cap.getCurrentMorph() && v.equals(cap.getCurrentVariant());
        }
        // A player form counts only while no mob morph is set.
        if (form instanceof PlayerMorphData p) return cap.getCurrentMorph() == null && p.equals(cap.getCurrentPlayerMorph());
        return false;
    }

    private static boolean isFavorite(IMorphCapability cap, Object form) {
        if (form instanceof PlayerMorphData p) return cap.getFavoritePlayers().contains(p.getPlayerUUID());
        // Any form that is not a player form is a type or a variant, as the constructor builds
        // them.
        EntityType<?> type = form instanceof MorphVariant v ? v.getType() : (EntityType<?>) form;
        ResourceLocation id = EntityType.m_20613_(type);
        return id != null && cap.getFavoriteMobs().contains(id);
    }

    /**
     * Morphs into the form (null: back to the player's own form) the way FavoriteRadialMenu
     * does: the transition starts from the form being left, the local capability changes before
     * the packet so the client shows the new form at once, the fake entities are rebuilt, the
     * server gets a SyncMorphPacket and the action bar names the new form. The menu then closes.
     */
    private void morphInto(Object form) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null) return;
        IMorphCapability cap = player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        if (cap == null) return;
        UUID id = player.m_20148_();
        // Must run before the capability changes, since it reads the form being left.
        startTransition(cap, player, form);
        SyncMorphPacket packet;
        Component message;
        if (form instanceof EntityType<?> type) {
            cap.setCurrentMorph(type);
            packet = new SyncMorphPacket(player.m_19879_(), id, type);
            message = Component.m_237110_("morph.message.morphed_into", type.m_20676_().getString());
        } else if (form instanceof MorphVariant v) {
            // The variant is set before its type; the packet carries the variant itself.
            cap.setCurrentVariant(v);
            cap.setCurrentMorph(v.getType());
            packet = new SyncMorphPacket(player.m_19879_(), id, v);
            message = Component.m_237110_("morph.message.morphed_into", v.getDisplayName());
        } else if (form instanceof PlayerMorphData data) {
            cap.setCurrentPlayerMorph(data);
            packet = new SyncMorphPacket(player.m_19879_(), id, data);
            message = Component.m_237110_("morph.message.morphed_into", data.getPlayerName());
        } else {
            cap.setCurrentMorph(null);
            cap.setCurrentPlayerMorph(null);
            cap.setCurrentVariant(null);
            packet = new SyncMorphPacket(player.m_19879_(), id, (EntityType<?>) null);
            message = Component.m_237115_("morph.command.clear_success");
        }
        // After the capability change, so the rebuilt entities follow the new form.
        RenderHandler.resetCache();
        NetworkHandler.CHANNEL.sendToServer(packet);
        player.m_5661_(message, true);
        // Closing the screen also discards the preview entities.
        mc.m_91152_(null);
    }

    /**
     * The wheel's rule: a mob form being left is always animated out unless the same form is
     * picked again; otherwise the current player form is, unless picked again; otherwise the
     * player's own look. Going back to the own form from the own form starts nothing.
     */
    private static void startTransition(IMorphCapability cap, Player player, Object target) {
        UUID id = player.m_20148_();
        EntityType<?> currentMob = cap.getCurrentMorph();
        PlayerMorphData currentPlayer = cap.getCurrentPlayerMorph();
        if (currentMob != null) {
            // Picking the worn mob form again starts nothing; any other target animates the mob
            // out.
            if (!isCurrent(cap, target)) MorphTransition.start(id, currentMob, cap.getCurrentVariant());
        } else if (currentPlayer != null) {
            if (!currentPlayer.equals(target)) MorphTransition.start(id, currentPlayer);
        } else if (target != null) {
            // From the player's own look, the transition starts from a PlayerMorphData built from
            // the player's own id and name.
            MorphTransition.start(id, new PlayerMorphData(id, player.m_36316_().getName()));
        }
    }

    /**
     * Toggles the entry as a favourite: on this client at once (the favourites wheel reads the
     * local sets), then on the server through ToggleFavoritePacket. A variant counts as its
     * mob type, which is what the favourite mob set holds.
     */
    private void toggleFavorite(Entry e) {
        IMorphCapability cap = currentCap();
        if (cap == null) return;
        if (e.form() instanceof PlayerMorphData p) {
            Set<UUID> favs = cap.getFavoritePlayers();
            // remove returns false only when the id was absent, so one pass toggles it.
            if (!favs.remove(p.getPlayerUUID())) favs.add(p.getPlayerUUID());
            NetworkHandler.CHANNEL.sendToServer(new ToggleFavoritePacket(p.getPlayerUUID()));
            return;
        }
        EntityType<?> type = e.form() instanceof MorphVariant v ? v.getType() : (EntityType<?>) e.form();
        ResourceLocation id = EntityType.m_20613_(type);
        // A type with no registry id cannot be a favourite; nothing is sent.
        if (id == null) return;
        Set<ResourceLocation> favs = cap.getFavoriteMobs();
        if (!favs.remove(id)) favs.add(id);
        NetworkHandler.CHANNEL.sendToServer(new ToggleFavoritePacket(id));
    }
}
