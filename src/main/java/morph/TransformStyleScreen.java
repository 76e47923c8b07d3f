/*
 * Lets the local player pick one of five transform styles and one of five absorption styles from
 * ten boxes placed by TransformStyleLayout, each showing a clipped, looping 3D preview of the
 * player or their current morph entity. Each frame reads the current choices from
 * MorphTransformStyle and MorphAbsorptionStyle, and a click writes the chosen style back. animTick
 * advances once per client tick and, with partialTick added, drives every preview's phase. When
 * firstTime is set, the close button becomes a hint, ESC is refused and closing is blocked until a
 * transform style has been chosen.
 */
package morph;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * 跳转/吸收样式选择界面：点击样式框切换，框内播放预览。
 *
 */
public class TransformStyleScreen extends Screen {

    // 条目数 = 跳转样式数(5) + 吸收样式数(5)，跳转在前、吸收在后
    private static final int GROUP_TRANSFORM = 0;               // 跳转样式起始下标
    /**
     * Boxes 0..4 are transform styles; box 5+k stands for absorption style k, so absorb indices
     * are always box index minus this value.
     */
    private static final int GROUP_ABSORB    = 5;               // 吸收样式起始下标
    private static final int TOTAL           = 10;

    /**
     * Never reset while the screen is open; each preview wraps it with a modulo over that style's
     * length.
     */
    private int animTick = 0;
    private final boolean firstTime;

    public TransformStyleScreen() { this(false); }
    public TransformStyleScreen(boolean firstTime) {
        super(Component.m_237115_("morph.transform.title"));
        this.firstTime = firstTime;
    }

    @Override public void m_86600_() { super.m_86600_(); animTick++; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        Minecraft mc = Minecraft.m_91087_();
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 14, 0xFFFFFF);
        g.m_280653_(this.f_96547_,
                Component.m_237115_("morph.transform.hint"),
                this.f_96543_ / 2, 26, 0xFF909090);

        // All box geometry comes from the screen size, so resizing reflows the grid; the click hit
        // test in m_6375_ uses the same layout with TOTAL.
        final int count   = TOTAL;
        final int perRow  = TransformStyleLayout.perRow(count);
        final int boxW    = TransformStyleLayout.boxWidth(this.f_96543_, perRow);
        final int boxH    = TransformStyleLayout.boxHeight(this.f_96544_, count);
        final int prevH   = TransformStyleLayout.previewHeight(boxH);
        final int prevSz  = TransformStyleLayout.previewSize(boxW, boxH);

        // Without a local player, the transform highlight falls back to box 0 and the absorb
        // highlight to the default absorb index.
        UUID pid = (mc.f_91074_ != null) ? mc.f_91074_.m_20148_() : null;
        int selected = (pid != null) ? MorphTransformStyle.get(pid) : 0;
        int selAbsorb = (pid != null) ? MorphAbsorptionStyle.get(pid) : MorphAbsorptionStyle.defaultIndex();

        int rowCount = TransformStyleLayout.rowCount(count, perRow);

        // Row 0 gets the blue transform heading and every later row the orange absorb heading.
        for (int i = 0; i < rowCount; i++) {
            int headerY = TransformStyleLayout.headerY(i * perRow, perRow, boxH);
            g.m_280653_(this.f_96547_,
                    Component.m_237115_(i == 0 ? "morph.transform.group" : "morph.absorb.group"),
                    this.f_96543_ / 2, headerY, i == 0 ? 0xFF9FC4FF : 0xFFFFB27A);
        }

        // --- 样式框（跳转 0..4 / 吸收 5..9） ---
        for (int i = 0; i < count; i++) {
            int px = TransformStyleLayout.boxX(i, this.f_96543_, perRow, boxW, count);
            int py = TransformStyleLayout.boxY(i, perRow, boxH);
            boolean hover = mouseX >= px && mouseX < px + boxW && mouseY >= py && mouseY < py + boxH;
            // Example: with selAbsorb 2, box 7 is highlighted because 7 - 5 == 2.
            boolean isSel = (i < GROUP_ABSORB) ? (i == selected) : ((i - GROUP_ABSORB) == selAbsorb);

            // 背景：半透明面板
            int bg = hover ? 0xCC3A3A3A : 0xCC262626;
            g.m_280509_(px, py, px + boxW, py + boxH, bg);
            // 边框：选中=蓝色，hover=浅灰，默认=深灰
            int border = isSel ? 0xFF44AAFF : (hover ? 0xFF888888 : 0xFF555555);
            // Four one-pixel strips for the top, bottom, left and right edges.
            g.m_280509_(px,         py,           px + boxW, py + 1,        border);
            g.m_280509_(px,         py + boxH - 1, px + boxW, py + boxH,    border);
            g.m_280509_(px,         py,           px + 1,    py + boxH,     border);
            g.m_280509_(px + boxW - 1, py,         px + boxW, py + boxH,     border);

            // 3D 预览（顶部），裁剪到预览区
            g.m_280588_(px + 2, py + 2, px + boxW - 2, py + prevH);
            // A Throwable from one preview is swallowed so the other boxes and the buttons still
            // draw this frame.
            try {
                renderPreview(g, i, px + 2, py + 2, prevSz, animTick + partialTick);
            } catch (Throwable ignored) {}
            // Reached even when the preview fails, so the scissor set just above never stays
            // active for later drawing.
            g.m_280618_();

            // 底部：样式名（可换行/截断）
            int labelColor = isSel ? 0xFF66BBFF : 0xFFCCCCCC;
            // The label sits 3 px below the preview area and may use up to two lines, with 2 px
            // padding on each side.
            drawStyleLabel(g, langKeyOf(i), px + boxW / 2, py + prevH + 3, boxW - 4, labelColor);

            // 选中：下方加一道绿色小条
            if (isSel) {
                // A 6x6 marker drawn below the label's second line.
                g.m_280509_(px + boxW / 2 - 3, py + prevH + 21, px + boxW / 2 + 3, py + prevH + 27, 0xFF44FF88);
            }
        }

        // --- 底部：关闭按钮（首次选择时改为提示文字） ---
        if (firstTime) {
            g.m_280653_(this.f_96547_,
                    Component.m_237115_("morph.transform.first_choose"),
                    this.f_96543_ / 2, this.f_96544_ - 28, 0xFFFFCC55);
        } else {
            // Width is capped at 100 and shrinks on narrow screens; this geometry is repeated in
            // m_6375_ and both must stay in step.
            int btnW = Math.min(100, this.f_96543_ - 32);
            int bx = (this.f_96543_ - btnW) / 2, by = this.f_96544_ - 32;
            boolean bh = mouseX >= bx && mouseX < bx + btnW && mouseY >= by && mouseY < by + 22;
            g.m_280509_(bx,         by,            bx + btnW, by + 22,     bh ? 0xCC404040 : 0xCC262626);
            g.m_280509_(bx,         by,            bx + btnW, by + 1,      0xFF666666);
            g.m_280509_(bx,         by + 21,       bx + btnW, by + 22,     0xFF666666);
            g.m_280509_(bx,         by,            bx + 1,    by + 22,     0xFF666666);
            g.m_280509_(bx + btnW-1, by,           bx + btnW, by + 22,     0xFF666666);
            g.m_280653_(this.f_96547_,
                    Component.m_237115_("morph.transform.close"),
                    bx + btnW / 2, by + 7, 0xFFFFFF);
        }

        // Called after the custom drawing, so widgets handled by the base screen appear on top.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * 绘制样式名：过长时自动尝试按空格换成 2 行，仍放不下则截断加 "..".
     */
    private void drawStyleLabel(GuiGraphics g, String langKey, int cx, int y, int maxW, int color) {
        String txt = Component.m_237115_(langKey).getString();
        // A label that fits is drawn at y+5, centred within the two-line space.
        if (this.f_96547_.m_92895_(txt) <= maxW) {
            g.m_280137_(this.f_96547_, txt, cx, y + 5, color);
            return;
        }
        // 朴素按空格换为 2 行
        String line1 = null, line2 = null;
        // Greedy split: words join line1 until one overflows; from then on that word and all later
        // ones go to line2, even a short word that would still fit on line1.
        for (String w : txt.split(" ")) {
            if (line1 == null) { line1 = w; continue; }
            if (line2 == null && this.f_96547_.m_92895_(line1 + " " + w) <= maxW) line1 = line1 + " " + w;
            else line2 = (line2 == null) ? w : (line2 + " " + w);
        }
        // Covers a split that yields no words, for example text made only of spaces.
        if (line1 == null) line1 = txt;
        // Each line is trimmed on its own, at y+1 and y+11.
        g.m_280137_(this.f_96547_, trimToWidth(line1, maxW), cx, y + 1, color);
        if (line2 != null) g.m_280137_(this.f_96547_, trimToWidth(line2, maxW), cx, y + 11, color);
    }

    /**
     * Drops one character at a time until s + ".." fits; it stops at one character, so the result
     * can still be wider than maxW.
     */
    private String trimToWidth(String s, int maxW) {
        if (this.f_96547_.m_92895_(s) <= maxW) return s;
        String t = s;
        while (t.length() > 1 && this.f_96547_.m_92895_(t + "..") > maxW) t = t.substring(0, t.length() - 1);
        return t + "..";
    }

    /** 跳转样式 i(0..4) → 语言键；吸收样式 5+i → morph.absorb.style.* */
    private static String langKeyOf(int boxIndex) {
        if (boxIndex < GROUP_ABSORB) return "morph.transform.style." + MorphTransformStyle.styleKey(boxIndex);
        return "morph.absorb.style." + MorphAbsorptionStyle.nameKey(boxIndex - GROUP_ABSORB);
    }

    /** 各样式预览动画长度（tick）：跳转用 MorphTransition，吸收用其 durationTicks. */
    private static int previewTicks(int boxIndex) {
        if (boxIndex < GROUP_ABSORB) return MorphTransition.getStyleTicks(boxIndex);
        // Clamped to at least 1 so the modulo and division in renderPreview never use zero.
        return Math.max(1, MorphAbsorptionStyle.durationTicks(boxIndex - GROUP_ABSORB));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        Minecraft mc = Minecraft.m_91087_();
        // A negative index means the click fell outside every box.
        int boxIdx = TransformStyleLayout.indexAt(mouseX, mouseY, this.f_96543_, this.f_96544_, TOTAL);
        if (boxIdx >= 0) {
            if (mc.f_91074_ != null) {
                boolean isTransform = (boxIdx < GROUP_ABSORB);
                if (isTransform) {
                    MorphTransformStyle.set(mc.f_91074_.m_20148_(), boxIdx);
                } else {
                    MorphAbsorptionStyle.set(mc.f_91074_.m_20148_(), boxIdx - GROUP_ABSORB);
                    // 吸收样式选好后立即同步
                    AbsorbStyleSync.syncNow();
                }
                // Shown as an overlay message above the hotbar, naming the chosen style.
                mc.f_91074_.m_5661_(Component.m_237115_(langKeyOf(boxIdx)), true);
                if (firstTime && isTransform) {
                    mc.f_91074_.m_5661_(Component.m_237115_("morph.transform.first_done"), false);
                }
            }
            // 首次选择期间，未选好跳转样式前停留在本界面
            if (!firstTime || mc.f_91074_ == null || MorphTransformStyle.hasChosen(mc.f_91074_.m_20148_())) {
                // Reached when not in first-time mode, with no player, or once a transform style
                // exists; in first-time mode, clicking only an absorb box keeps this screen open.
                mc.m_91152_(new MorphMenuScreen());
            }
            return true;
        }
        if (!firstTime) {
            int btnW = Math.min(100, this.f_96543_ - 32);
            int bx = (this.f_96543_ - btnW) / 2, by = this.f_96544_ - 32;
            if (mouseX >= bx && mouseX < bx + btnW && mouseY >= by && mouseY < by + 22) {
                // Goes through m_7379_, so the first-time guard there also applies to the button.
                m_7379_();
                return true;
            }
        }
        // Clicks outside the boxes and the button fall through to the base screen.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /** 首次选择期间禁止通过 ESC 关闭 */
    @Override public boolean m_6913_() { return !firstTime; }

    @Override
    public void m_7379_() {
        Minecraft mc = Minecraft.m_91087_();
        // 首次选择未完成前不允许关闭
        if (firstTime && mc.f_91074_ != null && !MorphTransformStyle.hasChosen(mc.f_91074_.m_20148_())) return;
        // Setting no screen closes the GUI.
        mc.m_91152_(null);
    }

    // ── 预览 ──
    /** 取预览用实体：优先当前变身的 fake 实体，否则取玩家 */
    private LivingEntity getPreviewEntity(int boxIndex, float time) {
        Minecraft mc = Minecraft.m_91087_();
        Player p = mc.f_91074_;
        if (p == null) return null;
        // Resolves to null when the player has no morph capability, and then the player itself is
        // previewed.
        var data = p.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        EntityType<?> morphType = (data != null) ? data.getCurrentMorph() : null;
        if (morphType != null) {
            Entity fe = RenderHandler.ensureFakeEntity(p, morphType);
            // A morph whose entity is not a LivingEntity also falls back to previewing the player.
            if (fe instanceof LivingEntity le) return le;
        }
        return p;  // 没在变身：预览玩家自己
    }

    private void renderPreview(GuiGraphics g, int boxIndex, int x, int y, int size, float time) {
        LivingEntity entity = getPreviewEntity(boxIndex, time);
        if (entity == null) return;
        Minecraft mc = Minecraft.m_91087_();
        // 先平移到框内，再缩放画模型，完成后 popPose 复原
        PoseStack poseStack = g.m_280168_();
        // Paired with the pop in the outer finally, so the pose stack stays balanced even when
        // rendering throws.
        poseStack.m_85836_();
        try {
            // 平移到框内中偏下，给模型站位
            poseStack.m_85837_(x + size / 2.0f, y + size - 4.0f, 100.0);
            float maxDim = Math.max(entity.m_20205_(), entity.m_20206_());
            if (maxDim <= 0) maxDim = 1;
            // Fits the larger of width and height into 55% of the box. Example: size 60 and a 0.6
            // x 1.8 entity give 33 / 1.8 ≈ 18.3. The 0.15 floor and the minimum of 2 keep tiny or
            // zero-sized entities from exploding or vanishing.
            float scale = (float)(size * 0.55) / Math.max(0.15f, maxDim);
            scale = Math.max(2.0f, scale);
            // Y 取反，使模型直立
            poseStack.m_85841_(scale, -scale, scale);

            // --- 静态轴侧姿态：yaw=-25/pitch=-5 + 清零肢体/手持/速度 ---
            // 快照要改写的字段，渲染后回滚。
            float yaw = -25f, pitch = -5f;
            // The previewed entity can be the live local player or the morph's shared fake entity,
            // so every field changed below is captured here and written back in the finally.
            float oldYaw = entity.m_146908_(), oldOYaw = entity.f_19859_;
            float oldBodyYaw = entity.f_20883_, oldBodyYawO = entity.f_20884_;
            float oldHeadYaw = entity.f_20885_, oldHeadYawO = entity.f_20886_;
            float oldXRot = entity.m_146909_(), oldXRotO = entity.f_19860_;
            int oldSwing = entity.f_20913_;
            float oldAtt = entity.f_20921_;
            entity.f_267362_.m_267756_();
            // 行走动画速度，退出后恢复
            float oldWalkSpeed = entity.f_267362_.m_267731_();
            float oldWalkDist = entity.f_19787_, oldWalkDistO = entity.f_19867_;
            ItemStack oldMH = entity.m_6844_(EquipmentSlot.MAINHAND);
            ItemStack oldOH = entity.m_6844_(EquipmentSlot.OFFHAND);
            try {
                // Current and previous-tick values are set to the same angle, so partial-tick
                // interpolation always gives the same fixed pose.
                entity.m_146922_(yaw); entity.f_19859_ = yaw; entity.f_20883_ = yaw; entity.f_20884_ = yaw; entity.f_20885_ = yaw; entity.f_20886_ = yaw;
                entity.m_146926_(pitch); entity.f_19860_ = pitch;
                // Walk animation and walk distance are zeroed so the limbs are drawn at rest, not
                // mid-stride.
                entity.f_267362_.m_267771_(0.0f);
                entity.f_267362_.m_267566_(0.0f, 1.0f);
                entity.f_19787_ = 0.0f; entity.f_19867_ = 0.0f;
                entity.f_20913_ = 0; entity.f_20921_ = 0.0f;  // 清挥臂残影
                // Hands are emptied for the preview so held items are not drawn; the originals are
                // put back in the finally.
                entity.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
                entity.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);

                var dispatcher = mc.m_91290_();
                dispatcher.m_114468_(false);  // 不画影子
                var bufferSource = mc.m_91269_().m_110104_();
                // Full block and sky light, so the preview does not depend on where the player
                // stands.
                int light = LightTexture.m_109885_(15, 15);
                int ticks = previewTicks(boxIndex);
                // Phase in [0, 1) that loops each style's length. Example: ticks 40 and time 95.5
                // give 15.5 / 40 = 0.3875.
                float animTime = (time % ticks) / (float) ticks;
                var rand = entity.m_217043_();

                if (boxIndex < GROUP_ABSORB) {
                    // 跳转样式
                    renderStylePreview(boxIndex, entity, dispatcher, poseStack, bufferSource, light, animTime, rand);
                } else {
                    // 吸收样式
                    RenderHandler.renderAbsorbPreview(boxIndex - GROUP_ABSORB, entity, poseStack, bufferSource, animTime, rand);
                }
                // Flushes the batched geometry while the scissor and the pushed pose are still
                // active, so the clip and transform apply to it.
                bufferSource.m_109911_();
            } finally {
                // 恢复阴影开关
                // Restored here, so a preview that throws does not leave entity shadows off.
                mc.m_91290_().m_114468_(true);
                // 逐字段恢复
                entity.m_146922_(oldYaw); entity.f_19859_ = oldOYaw; entity.f_20883_ = oldBodyYaw; entity.f_20884_ = oldBodyYawO;
                entity.f_20885_ = oldHeadYaw; entity.f_20886_ = oldHeadYawO;
                entity.m_146926_(oldXRot); entity.f_19860_ = oldXRotO;
                entity.f_20913_ = oldSwing; entity.f_20921_ = oldAtt;
                entity.f_267362_.m_267771_(oldWalkSpeed);
                entity.f_19787_ = oldWalkDist; entity.f_19867_ = oldWalkDistO;
                // Kept separate so a failure while re-equipping does not escape this finally
                // block.
                try {
                    entity.m_8061_(EquipmentSlot.MAINHAND, oldMH);
                    entity.m_8061_(EquipmentSlot.OFFHAND, oldOH);
                } catch (Exception ignored) {}
            }
        } finally {
            poseStack.m_85849_();
        }
    }

    /** 跳转样式预览：调共享 renderTransformPhase。 */
    private static void renderStylePreview(int style, LivingEntity entity,
                                            EntityRenderDispatcher dispatcher,
                                            PoseStack poseStack, MultiBufferSource buffer,
                                            int light, float animTime, RandomSource rand) {
        // Reuses the shared transform-phase renderer, passing the same entity in both entity
        // slots.
        RenderHandler.renderTransformPhase(style, null, entity, false,
                entity, animTime, dispatcher, poseStack, buffer, light,
                1.0f, 0.0f, 0.0f, 0.0f, 1.0f);
    }
}
