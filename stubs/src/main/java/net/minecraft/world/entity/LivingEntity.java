// Stand-in for the host API (not the real game): a living entity with attributes, health, effects, equipment and Forge's hurt/death events.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private boolean jumping;
    private boolean fallFlying;
    private LivingEntity lastHurtBy;
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    public int f_20913_;
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    public float f_20921_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Map.Entry<Attribute, Double> e : type.defaultAttributes().entrySet()) {
            attributes.put(e.getKey(), new AttributeInstance(e.getKey(), e.getValue()));
        }
        this.health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
    public double m_21133_(Attribute attribute) {
        AttributeInstance inst = attributes.get(attribute);
        return inst == null ? attribute.m_22082_() : inst.m_22135_();
    }

    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0f, Math.min(health, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_); }
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }
    public boolean m_21224_() { return health <= 0f; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0f; }

    /**
     * Always replaces any effect already held and returns true, unlike the game, which first
     * checks that the entity can take the effect and merges it with one already active.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.m_19544_(), effect);
        return true;
    }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    public java.util.Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public boolean m_6040_() { return false; }
    public boolean m_6162_() { return false; }
    /** Babies are half size. */
    public float m_6134_() { return m_6162_() ? 0.5f : 1.0f; }
    @Override public EntityDimensions m_6972_(Pose pose) { return super.m_6972_(pose).m_20388_(m_6134_()); }
    public boolean m_21255_() { return fallFlying; }
    public void m_6862_(boolean jumping) { this.jumping = jumping; }

    /**
     * Ignores knockback resistance and Forge's knockback event, both of which the game applies.
     */
    public void m_147240_(double strength, double dx, double dz) {
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-5) return;
        m_5997_(-dx / len * strength, onGroundLift(), -dz / len * strength);
        f_19864_ = true;
    }
    private double onGroundLift() { return m_20096_() ? 0.4 : 0.0; }

    /** Moves to the spot, set down on the ground under it; false (and no move) when the spot is inside a block. */
    public boolean m_20984_(double x, double y, double z, boolean broadcast) {
        // The broadcast flag is ignored here.
        BlockPos at = BlockPos.m_274561_(x, y, z);
        if (m_9236_().m_8055_(at).isSolid()) return false;
        m_6034_(x, m_9236_().groundHeightAt(at), z);
        return true;
    }

    public LivingEntity m_21232_() {
        if (lastHurtByPlayer != null) return lastHurtByPlayer;
        return lastHurtBy;
    }

    /** Damage as the game does it for the mod's purposes: Forge's hurt event, then health, then death. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike the game, there is no attack event, no armor reduction, no damage event and no
        // invulnerability pause between hits.
        if (m_20147_() || dead || m_9236_() == null || m_9236_().f_46443_) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.getAmount();
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtBy = attacker;
            if (attacker instanceof Player p) { lastHurtByPlayer = p; lastHurtByPlayerTime = 100; }
        }
        f_20916_ = f_20917_ = 10;
        if (amount <= 0) return true;
        m_21153_(health - amount);
        if (health <= 0f) m_6667_(source);
        return true;
    }

    /** Dies: Forge's death event may cancel it (the entity then keeps 0 health, as a mod would heal it). */
    public void m_6667_(DamageSource source) {
        if (dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        // Non-players are removed at once and drop no loot, unlike the game, which leaves the body
        // for a short death animation first.
        if (!(this instanceof Player)) m_146870_();
    }

    /** Walks by the movement input (strafe, up, forward), turned to the facing, at the movement-speed attribute. */
    public void m_7023_(Vec3 input) {
        // No gravity, friction or fluid handling, unlike the game.
        double yaw = Math.toRadians(m_146908_()), speed = m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_);
        double sin = Math.sin(yaw), cos = Math.cos(yaw);
        m_6478_(MoverType.SELF, new Vec3((input.f_82479_ * cos - input.f_82481_ * sin) * speed, 0, (input.f_82481_ * cos + input.f_82479_ * sin) * speed));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_20900_ != 0 || f_20902_ != 0) m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (f_20916_ > 0) f_20916_--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        effects.values().removeIf(e -> !e.tickDown());
        if (dead) f_20919_++;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only health is saved, unlike the game, which also writes effects, attributes and more.
        tag.m_128350_("Health", health);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
    }

    @Override protected void m_8097_() { }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }
}
