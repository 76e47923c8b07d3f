// Stand-in for the host API (not the real game): a mob with a target, look/move controls and navigation.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    private int attackCooldown;
    private final LookControl lookControl = new LookControl(this);
    private final MoveControl moveControl;
    private final PathNavigation navigation;
    /** NBT the stand-in has no field for (a variant, a colour...): kept so save and load round-trip it. */
    private final CompoundTag extraData = new CompoundTag();

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        boolean flies = type.flies();
        this.moveControl = flies ? new FlyingMoveControl(this, 20, true) : new MoveControl(this);
        this.navigation = flies ? new FlyingPathNavigation(this, level) : new PathNavigation(this, level);
    }

    public LivingEntity m_5448_() { return target; }

    /** Forge's change-target event runs first; a cancelled event keeps the old target. */
    public void m_6710_(LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        this.target = event.getNewTarget();
    }

    public LookControl m_21563_() { return lookControl; }
    public MoveControl m_21566_() { return moveControl; }
    public PathNavigation m_21573_() { return navigation; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_() == null || m_9236_().f_46443_ || !m_6084_()) return;
        // In the game a mob finds targets only through its goals; this fixed player search exists
        // only in this stub.
        if (this instanceof Enemy && target == null && f_19797_ % 10 == 0) seekPlayer();
        if (target != null && !target.m_6084_()) target = null;
        if (this instanceof Enemy && target != null) meleeTarget();
        navigation.m_7638_();
    }

    /** The game's melee goal, plainly: walk to the target and hit it with the attack damage about once a second. */
    private void meleeTarget() {
        navigation.m_5624_(target, 1.0);
        if (attackCooldown > 0) { attackCooldown--; return; }
        double reach = m_20205_() * 2.0 * m_20205_() * 2.0 + target.m_20205_();
        if (m_20280_(target) > reach || m_21133_(Attributes.f_22281_) <= 0) return;
        attackCooldown = 20;
        target.m_6469_(m_269291_().source("mob", this, this), (float) m_21133_(Attributes.f_22281_));
    }

    /** A hostile mob picks the nearest player in follow range as its target. */
    private void seekPlayer() {
        double range = m_21133_(Attributes.f_22277_);
        Player nearest = null;
        for (Player p : m_9236_().m_6907_()) {
            if (!p.m_6084_() || p.m_5833_() || p.m_150110_().f_35934_) continue;
            double d = p.m_20280_(this);
            if (d <= range * range && (nearest == null || d < nearest.m_20280_(this))) nearest = p;
        }
        if (nearest != null) m_6710_(nearest);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        for (String key : extraData.m_128431_()) tag.m_128365_(key, extraData.m_128423_(key).m_6426_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        for (String key : tag.m_128431_()) {
            if (!Entity.SAVED_KEYS.contains(key)) extraData.m_128365_(key, tag.m_128423_(key).m_6426_());
        }
    }
}
