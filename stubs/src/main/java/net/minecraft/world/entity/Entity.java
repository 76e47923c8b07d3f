// Stand-in for the host API (not the real game): a plain entity with position, motion, size, riding and Forge data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityEvent;

/**
 * Imitates the game's base entity with plain fields, its own tick that moves by the motion, and a
 * flat save layout; where it acts otherwise than the game, the member says so.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /** Keys the stand-in's own fields save; a mob keeps any other loaded key as it is. */
    static final java.util.Set<String> SAVED_KEYS = java.util.Set.of("X", "Y", "Z", "Yaw", "Pitch", "UUID", "Invisible", "ForgeData", "Health", "Age", "IsBaby");

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    /** xo, yo, zo: where the entity was when its last tick began. */
    public double f_19854_, f_19855_, f_19856_;
    private float yRot, xRot;
    public float f_19859_;
    public float f_19860_;
    public boolean f_19862_;
    public boolean f_19864_;
    public float f_19787_;
    public float f_19867_;
    public int f_19797_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround;
    private boolean removed;
    private boolean invisible;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private int fireTicks;
    private int ticksFrozen;
    private int airSupply = 300;
    private Pose pose = Pose.STANDING;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<ResourceLocation, ICapabilityProvider> capabilities;
    private boolean capsInvalid;
    protected final RandomSource random = RandomSource.m_216327_();

    /**
     * Unlike the game's constructor, this one never calls m_8097_, so a subclass's synched data is
     * not defined on construction.
     */
    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.eyeHeight = standingEyeHeight(Pose.STANDING, dimensions);
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        this.capabilities = new LinkedHashMap<>(event.getCapabilities());
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        if (capsInvalid) return LazyOptional.empty();
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, null);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    /** Forge: a removed entity's capabilities read as absent until revived (as a clone handler does). */
    public void invalidateCaps() { capsInvalid = true; }
    public void reviveCaps() { capsInvalid = false; }

    public CompoundTag getPersistentData() { return persistentData; }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z); f_19854_ = x; f_19855_ = y; f_19856_ = z; m_146922_(yRot); m_146926_(xRot);
    }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { this.deltaMovement = deltaMovement.m_82520_(x, y, z); }

    /** Moves without collision; the stand-in world has no block collisions beyond its flat ground. */
    public void m_6478_(MoverType type, Vec3 by) {
        m_6034_(x + by.f_82479_, y + by.f_82480_, z + by.f_82481_);
        double ground = level == null ? Double.NEGATIVE_INFINITY : level.groundHeightAt(m_20183_());
        if (y < ground) y = ground;
        onGround = y <= ground + 1.0E-6;
    }

    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }
    public void m_183634_() { }

    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }
    /** Refreshes the size and eye height through Forge's size event. */
    public void m_6210_() {
        EntityDimensions size = m_6972_(pose);
        EntityEvent.Size event = new EntityEvent.Size(this, pose, size, standingEyeHeight(pose, size));
        MinecraftForge.EVENT_BUS.post(event);
        this.dimensions = event.getNewSize();
        this.eyeHeight = event.getNewEyeHeight();
    }
    /** The eye height of this size and pose before the size event. */
    protected float standingEyeHeight(Pose pose, EntityDimensions size) { return size.f_20378_ * 0.85f; }
    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    public AABB m_20191_() {
        double hw = dimensions.f_20377_ / 2.0;
        return new AABB(x - hw, y, z - hw, x + hw, y + dimensions.f_20378_, z + hw);
    }
    public float m_20192_() { return eyeHeight; }
    public double m_20188_() { return y + m_20192_(); }
    /**
     * The partial tick is ignored, so this is the eye at the current position, and m_19907_ casts
     * from there; the game interpolates from the previous-tick position.
     */
    public Vec3 m_20299_(float partialTick) { return new Vec3(x, m_20188_(), z); }

    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        Vec3 from = m_20299_(partialTick);
        Vec3 to = from.m_82549_(m_20154_().m_82490_(distance));
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public boolean m_20069_() { return level != null && level.m_8055_(m_20183_()).m_60713_(Blocks.f_49990_); }
    public boolean m_20077_() { return level != null && level.m_8055_(m_20183_()).m_60713_(Blocks.f_49991_); }

    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose pose) { this.pose = pose; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    public void m_20254_(int seconds) { fireTicks = Math.max(fireTicks, seconds * 20); }
    public void m_20095_() { fireTicks = 0; }
    public boolean m_6060_() { return fireTicks > 0; }
    public int m_146888_() { return ticksFrozen; }
    public void m_146917_(int ticks) { ticksFrozen = ticks; }
    public void m_20301_(int air) { airSupply = air; }
    public int m_6062_() { return 300; }
    public boolean m_5825_() { return type.m_20672_(); }
    public boolean m_5833_() { return false; }
    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    /**
     * Passengers riding this entity stay mounted here; in the game, removal also dismounts them.
     */
    public void m_146870_() {
        removed = true;
        m_8127_();
        if (level != null) level.removeEntity(this);
    }

    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public DamageSources m_269291_() { return level.m_269111_(); }

    public float m_20270_(Entity other) { return (float) m_20182_().m_82554_(other.m_20182_()); }
    public double m_20280_(Entity other) { return m_20182_().m_82557_(other.m_20182_()); }

    public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    public List<Entity> m_20197_() { return List.copyOf(passengers); }
    public boolean m_20329_(Entity mount) {
        // The game also asks whether this entity may ride and whether the mount may take it, and
        // refuses otherwise; here any other entity is accepted.
        if (mount == this || mount == null || vehicle == mount) return false;
        m_8127_();
        vehicle = mount;
        mount.passengers.add(this);
        return true;
    }
    public void m_8127_() {
        if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; }
    }

    /**
     * The sound is dropped; the game plays it at the entity's position unless the entity is
     * silent.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) { }

    public Component m_7755_() { return type.m_20676_(); }
    public Component m_5446_() { return m_7755_(); }
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public RandomSource m_217043_() { return random; }

    /** One game tick: keeps the previous position and rotation, moves by the motion, burns down fire. */
    public void m_8119_() {
        // In the game, the level saves the old position and counts the tick before ticking, and
        // the base tick neither moves the entity nor damps its motion; here one call does all of
        // it.
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
        f_19867_ = f_19787_;
        f_19797_++;
        burn();
        if (vehicle != null) { m_6034_(vehicle.x, vehicle.y + vehicle.m_20206_(), vehicle.z); return; }
        if (deltaMovement.m_82556_() > 1.0E-7) {
            double before = x, beforeZ = z;
            m_6478_(MoverType.SELF, deltaMovement);
            f_19787_ += (float) Math.sqrt((x - before) * (x - before) + (z - beforeZ) * (z - beforeZ)) * 0.6f;
            deltaMovement = deltaMovement.m_82490_(0.6);
        }
    }

    /**
     * Fire as the game deals it: standing in fire (1) or lava (4) sets the entity burning and hurts
     * it, once each half second as the hurt cooldown lets through; burning hurts 1 each second.
     * Fire-immune types take none of it and burn out four times as fast.
     */
    private void burn() {
        boolean immune = m_5825_();
        if (level != null && !level.f_46443_ && !immune) {
            boolean inFire = level.m_8055_(m_20183_()).m_60713_(Blocks.f_50083_);
            if (inFire || m_20077_()) {
                m_20254_(inFire ? 8 : 15);
                if (f_19797_ % 10 == 0) m_6469_(m_269291_().source(inFire ? "inFire" : "lava", null, null), inFire ? 1.0f : 4.0f);
            } else if (fireTicks > 0 && fireTicks % 20 == 0) {
                m_6469_(m_269291_().source("onFire", null, null), 1.0f);
            }
        }
        // Water never puts the fire out here, although it does in the game.
        if (fireTicks > 0) fireTicks = Math.max(0, fireTicks - (immune ? 4 : 1));
    }

    /** Saves the entity as the game would, with the Forge data under "ForgeData". */
    public CompoundTag m_20240_(CompoundTag tag) {
        // The game saves position and rotation as "Pos" and "Rotation" lists and capabilities
        // under "ForgeCaps", so these flat keys do not carry across.
        tag.m_128347_("X", x); tag.m_128347_("Y", y); tag.m_128347_("Z", z);
        tag.m_128350_("Yaw", yRot); tag.m_128350_("Pitch", xRot);
        tag.m_128362_("UUID", uuid);
        if (invisible) tag.m_128379_("Invisible", true);
        if (!persistentData.m_128456_()) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("X")) m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        if (tag.m_128441_("Yaw")) { yRot = tag.m_128457_("Yaw"); xRot = tag.m_128457_("Pitch"); }
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("Invisible")) invisible = tag.m_128471_("Invisible");
        if (tag.m_128441_("ForgeData")) {
            CompoundTag data = tag.m_128469_("ForgeData");
            // Merges into the current data and keeps keys the tag lacks; the game replaces the
            // Forge data with the loaded compound.
            for (String key : data.m_128431_()) persistentData.m_128365_(key, data.m_128423_(key).m_6426_());
        }
        m_7378_(tag);
    }

    protected abstract void m_8097_();
    protected abstract void m_7380_(CompoundTag tag);
    protected abstract void m_7378_(CompoundTag tag);
    public abstract Packet<ClientGamePacketListener> m_5654_();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + EntityType.m_20613_(type) + " #" + id + " at " + m_20182_() + "]";
    }
}
