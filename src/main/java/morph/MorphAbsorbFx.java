/*
 * Plays a client-side absorption scene for each player named in incoming packets, kept as one
 * entry per player entity id in a shared concurrent map. onPacket starts, replaces or aborts an
 * entry. The end-of-tick handler ages every entry, runs its scene (stage sounds, particles, finale
 * flash), stores the current position, scale, yaw, twist, squash and alpha on it, and keeps a
 * cached living replica of the absorbed entity type. After entities are drawn, the render handler
 * reads those stored values and draws style geometry and the replica camera-relative.
 * shakeStrength reads the local player's entry.
 */
package morph;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class MorphAbsorbFx {

    /**
     * Extra ticks an entry survives past its duration: with ticks 40, tickScene runs for ages 1 to
     * 46 and the entry is removed on the tick its age reaches 47.
     */
    private static final int GRACE_TICKS = 6;

    /**
     * Lower bound on the motion scale, so particle height and replica render scale stay above
     * zero.
     */
    private static final float MIN_SCALE = 0.02F;

    /**
     * The replica is skipped at render time once curAlpha is at or below this value.
     */
    private static final float FADE_INVISIBLE = 0.004F;

    /**
     * Multiplier on shake strength for entries flagged remote.
     */
    private static final float REMOTE_SHAKE = 0.35F;

    /**
     * Keyed by player entity id, so a new packet for the same player replaces its running scene.
     * onPacket writes it, the client tick ages and prunes it, and render and shakeStrength read
     * it.
     */
    private static final Map<Integer, Active> ACTIVE = new ConcurrentHashMap<>();

    private MorphAbsorbFx() {}

    /**
     * Per-player scene state: final fields are copied from the packet, age and the sound flags
     * advance per tick, and the cur fields are written by tickScene and read by the render
     * handler.
     */
    private static final class Active {
        final int playerEntityId;
        final EntityType<?> type;
        final int index;
        final int ticks;
        final double originX;
        final double originY;
        final double originZ;
        final float bodyYaw;
        final float width;
        final float height;
        final boolean remote;
        final CompoundTag variantNbt;
        int age;
        int lastSoundStage = -1;
        boolean finalePlayed;

        /**
         * Built lazily by replica() and reused while it is not removed and still has the entry's
         * type.
         */
        LivingEntity replica;

        double curX;
        double curY;
        double curZ;
        float curScale = 1f;
        float curYaw;
        float curTwist;
        float curSquash = 1f;
        float curAlpha = 1f;

        /**
         * ticks is floored at 1 so progress never divides by zero, and width and height are
         * floored at 0.1 so particle spread and chest offsets stay nonzero. type may be null,
         * which later disables the replica.
         */
        Active(MorphAbsorbPacket msg, EntityType<?> type) {
            this.playerEntityId = msg.playerId();
            this.type = type;
            this.index = msg.absorptionIndex();
            this.ticks = Math.max(1, msg.ticks());
            this.originX = msg.x();
            this.originY = msg.y();
            this.originZ = msg.z();
            this.bodyYaw = msg.bodyYaw();
            this.width = Math.max(0.1F, msg.width());
            this.height = Math.max(0.1F, msg.height());
            this.remote = msg.remote();
            this.variantNbt = msg.variantNbt();
        }

        /**
         * Age divided by ticks, passed with bounds 0 and 1: with ticks 40, age 10 gives 0.25, and
         * the grace ages 41 to 46 give ratios above 1 that are held at the upper bound.
         */
        float progress() {
            return Mth.m_14036_(age / (float) ticks, 0f, 1f);
        }
    }

    /**
     * Needs a loaded level. An abort removes the player's entry; otherwise the victim type is
     * looked up only when a key is present, and a new entry replaces any running one. Any
     * Throwable is caught and ignored.
     */
    public static void onPacket(MorphAbsorbPacket msg) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null) return;
            if (msg.action() == MorphAbsorbPacket.ACTION_ABORT) {
                ACTIVE.remove(msg.playerId());
                return;
            }
            ResourceLocation key = msg.victimKey();
            EntityType<?> type = key == null
                    ? null : ForgeRegistries.ENTITY_TYPES.getValue(key);
            ACTIVE.put(msg.playerId(), new Active(msg, type));
        } catch (Throwable ignored) {
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so age rises once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded, every entry is discarded so none carries over into the next world.
        if (mc.f_91073_ == null) { ACTIVE.clear(); return; }
        if (ACTIVE.isEmpty()) return;
        // Age is incremented before the expiry test. An exception inside the scene is swallowed
        // and does not remove the entry; only expiry does.
        ACTIVE.entrySet().removeIf(e -> {
            Active a = e.getValue();
            a.age++;
            if (a.age > a.ticks + GRACE_TICKS) return true;
            try {
                tickScene(mc, a);
            } catch (Throwable ignored) {
            }
            return false;
        });
    }

    /**
     * Advances one entry's scene for the current tick. MorphAbsorbArt.motion supplies rise, pull,
     * scale, alpha, twist and squash for the progress value, and the scene point moves from the
     * origin toward the player's chest by pull.
     */
    private static void tickScene(Minecraft mc, Active a) {
        MorphAbsorptionStyle.Victim shape = MorphAbsorptionStyle.victim(a.index);
        float p = a.progress();
        float finaleStart = MorphAbsorptionStyle.stageFraction(a.index, 3);

        double cx = a.originX;
        double cy = a.originY;
        double cz = a.originZ;

        // Stage is looked up from elapsed seconds at 20 ticks per second, so age 30 asks for the
        // stage at 1.5 seconds.
        int stage = MorphAbsorptionStyle.stageAt(a.index, a.age / 20f);
        // lastSoundStage starts at -1, so the first tick always plays the opening stage sound.
        if (stage != a.lastSoundStage) {
            a.lastSoundStage = stage;
            playStageSound(mc, a, stage, cx, cy, cz);
        }
        Vec3 chest = chestPoint(mc, a);

        float[] mv = MorphAbsorbArt.motion(a.index, p, a.height);
        double rise = mv[MorphAbsorbArt.MOTION_RISE];
        double pull = mv[MorphAbsorbArt.MOTION_PULL];
        float scale = Math.max(MIN_SCALE, mv[MorphAbsorbArt.MOTION_SCALE]);
        float alpha = Mth.m_14036_(mv[MorphAbsorbArt.MOTION_ALPHA], 0f, 1f);

        double px = Mth.m_14139_(pull, cx, chest.f_82479_);
        double pz = Mth.m_14139_(pull, cz, chest.f_82481_);
        // The rise is added to the origin height before pulling toward the chest: origin y 64,
        // rise 1, chest y 65.1 and pull 0.5 give 65 + 0.1 × 0.5 = 65.05.
        double py = cy + rise + (chest.f_82480_ - (cy + rise)) * pull;

        spawnParticles(mc, a, shape, p, px, py, pz, scale);

        // ft rescales progress within the finale span to 0..1: finaleStart 0.8 and p 0.9 give 0.1
        // / 0.2 = 0.5. The 0.001 floor covers a finale that starts at 1.
        if (p > finaleStart) {
            float ft = (p - finaleStart) / Math.max(0.001F, 1f - finaleStart);
            Vec3 at = new Vec3(px, py, pz);
            // finalePlayed makes the finale sound play once per entry, while the flash repeats
            // every tick after finaleStart.
            if (!a.finalePlayed) {
                a.finalePlayed = true;
                playSound(mc, finaleSound(a.index), at.f_82479_, at.f_82480_, at.f_82481_,
                        finaleVolume(a.index), finalePitch(a.index));
            }
            finaleFlash(mc, a, ft, at);
        }
        // During stage 3 an extra quiet sound plays on every fourth tick of age.
        if (stage == 3 && (a.age % 4 == 0)) {
            playSound(mc, SoundEvents.f_12376_, px, py, pz, 0.14f, 1.4f);
        }

        // These values are what the render handler draws from; they stay unchanged on ticks where
        // an earlier step threw.
        a.curX = px; a.curY = py; a.curZ = pz;
        a.curScale = scale; a.curAlpha = alpha;
        a.curTwist = Mth.m_14036_(mv[MorphAbsorbArt.MOTION_TWIST], -1800f, 1800f);
        a.curSquash = Mth.m_14036_(mv[MorphAbsorbArt.MOTION_SQUASH], 0.15f, 2f);
        float yawToPlayer = yawTowards(px, pz, chest.f_82479_, chest.f_82481_);
        a.curYaw = Mth.m_14189_((float) pull, a.bodyYaw, yawToPlayer);

        // The replica is moved to the scene point and every yaw field is set to curYaw, so the
        // renderer shows it facing the same way as the style geometry.
        LivingEntity replica = replica(mc, a);
        if (replica != null) {
            replica.f_19797_++;
            replica.m_6034_(px, py, pz);
            replica.m_146922_(a.curYaw);
            replica.f_19859_ = a.curYaw;
            replica.f_20883_ = a.curYaw;
            replica.f_20884_ = a.curYaw;
            replica.f_20885_ = a.curYaw;
            replica.f_20886_ = a.curYaw;
        }
    }

    /**
     * Remote entries aim at 0.62 of the stored height above the origin. Local entries follow the
     * player entity found by id, at 0.62 of its height. If that entity is not found, the target is
     * the origin raised by the full stored height, for example 1.8 above it.
     */
    private static Vec3 chestPoint(Minecraft mc, Active a) {
        if (a.remote) {
            return new Vec3(a.originX, a.originY + a.height * 0.62, a.originZ);
        }
        Entity p = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(a.playerEntityId);
        if (p == null) {
            return new Vec3(a.originX, a.originY + a.height, a.originZ);
        }
        return new Vec3(p.m_20185_(), p.m_20186_() + p.m_20206_() * 0.62, p.m_20189_());
    }

    /**
     * The angle from the two-argument call on dz and dx is converted from radians to degrees and
     * shifted by 90.
     */
    private static float yawTowards(double fromX, double fromZ, double toX, double toZ) {
        double dx = toX - fromX;
        double dz = toZ - fromZ;
        return (float) (Mth.m_14136_(dz, dx) * (180d / Math.PI)) - 90f;
    }

    /**
     * Returns null when no type was resolved, when the created entity is not living, or when
     * creation throws; nothing is cached in those cases, so creation is tried again next tick.
     * Variant data is applied only when it is present and not empty.
     */
    private static LivingEntity replica(Minecraft mc, Active a) {
        if (a.type == null) return null;
        if (a.replica != null && !a.replica.m_213877_()
                && a.replica.m_6095_() == a.type) {
            return a.replica;
        }
        try {
            Entity e = a.type.m_20615_(mc.f_91073_);
            if (!(e instanceof LivingEntity le)) return null;
            le.m_6842_(false);
            le.m_20331_(true);
            if (a.variantNbt != null && !a.variantNbt.m_128456_()) {
                loadReplicaNbt(le, a.type, a.variantNbt);
                MorphVariantHandler.applyVariantToEntity(le, a.type, a.variantNbt);
            }
            a.replica = le;
            return le;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * For Cobblemon types, all loading is skipped when the species id is empty or not a known
     * species. Each later step has its own catch, so one failing step does not stop the rest.
     */
    private static void loadReplicaNbt(LivingEntity le, EntityType<?> type, CompoundTag variantNbt) {
        if (CobblemonSupport.isCobblemonType(type)) {
            String species = CobblemonSupport.speciesIdFromEntityNbt(variantNbt);
            if (species.isEmpty() || !CobblemonSupport.isKnownSpecies(species)) {
                return;
            }
        }
        try {
            le.m_20258_(
                    BookDragonGenotype.seedVersionKeys(le,
                            MorphRenderScaleFix.seed(type, variantNbt)));
        } catch (Throwable ignored) {
        }
        MorphRenderScaleFix.clearDamageState(le);
        try {
            if (variantNbt.m_128471_("IsBaby") && le instanceof AgeableMob ageable) {
                ageable.m_6863_(true);
            }
        } catch (Throwable ignored) {
        }
        try {
            // The DNA value is stored in the replica's persistent data under the morphosof:dna key
            // only for DNA variants.
            if (MorphVariant.isDnaVariant(variantNbt)) {
                le.getPersistentData().m_128405_(
                        "morphosof:dna",
                        MorphVariant.dnaOf(variantNbt));
            }
        } catch (Throwable ignored) {
        }
        try {
            BookDragonGenotype.ensure(le);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Particle work scales with density: count is max(1, int(3 × density)), so density 0.5 gives 1
     * and 2.0 gives 6, and zero or less spawns nothing. Offsets spread ±1.1 widths horizontally
     * and up to the scaled height vertically.
     */
    private static void spawnParticles(Minecraft mc, Active a,
            MorphAbsorptionStyle.Victim shape, float p,
            double x, double y, double z, float scale) {
        if (mc.f_91073_ == null) return;
        float density = MorphTransformFx.density();
        if (density <= 0f) return;
        int count = Math.max(1, (int) (3f * density));
        // Uses the replica's random source when one exists, otherwise a fresh source each call.
        RandomSource rand = a.replica != null ? a.replica.m_217043_()
                : RandomSource.m_216327_();
        double h = a.height * scale;
        for (int i = 0; i < count; i++) {
            double ox = (rand.m_188500_() - 0.5) * a.width * 2.2;
            double oz = (rand.m_188500_() - 0.5) * a.width * 2.2;
            double oy = rand.m_188500_() * h;
            ParticleOptions particle = pick(shape, rand);
            // Horizontal velocity points back toward the centre: an offset of 0.5 with the PORTAL
            // factor 0.14 gives -0.07.
            double vx = -ox * inward(shape);
            double vz = -oz * inward(shape);
            double vy = switch (shape) {
                case SINK -> -0.05 - rand.m_188500_() * 0.05;   // sinks
                case ARCS -> 0.10 + rand.m_188500_() * 0.10;    // shoots up
                default -> 0.03 + rand.m_188500_() * 0.05;      // rises
            };
            mc.f_91073_.m_7106_(particle, x + ox, y + oy, z + oz, vx, vy, vz);
        }
        // Until stage 1 begins, a ground ring of max(2, int(6 × density)) particles spawns at
        // origin height plus 0.08, between 1.1 and 2.0 widths from the scene point.
        if (p < MorphAbsorptionStyle.stageFraction(a.index, 1)) {
            int ring = Math.max(2, (int) (6f * density));
            for (int i = 0; i < ring; i++) {
                double ang = rand.m_188500_() * Math.PI * 2;
                double r = a.width * (1.1 + rand.m_188500_() * 0.9);
                mc.f_91073_.m_7106_(pickGround(shape, rand),
                        x + Math.cos(ang) * r, a.originY + 0.08,
                        z + Math.sin(ang) * r, 0, 0.02 + rand.m_188500_() * 0.03, 0);
            }
        }
    }

    /**
     * Public entry points that map an absorption index to its style before picking a particle.
     */
    public static ParticleOptions stageParticle(int index, RandomSource rand) {
        return pick(MorphAbsorptionStyle.victim(index), rand);
    }

    public static ParticleOptions groundParticle(int index, RandomSource rand) {
        return pickGround(MorphAbsorptionStyle.victim(index), rand);
    }

    /**
     * Stage is held to 0..3 before choosing, so negative stages use the first sound and stages
     * above 3 use the last.
     */
    public static SoundEvent stageSound(int index, int stage) {
        int c = Math.max(0, Math.min(3, stage));
        return switch (MorphAbsorptionStyle.victim(index)) {
            case SINK -> c == 0 ? SoundEvents.f_12404_
                    : c == 1 ? SoundEvents.f_215750_
                    : c == 2 ? SoundEvents.f_215740_
                    : SoundEvents.f_215762_;
            case ARCS -> c == 0 ? SoundEvents.f_276532_
                    : c == 1 ? SoundEvents.f_11739_
                    : c == 2 ? SoundEvents.f_12089_
                    : SoundEvents.f_11880_;
            case VINES -> c == 0 ? SoundEvents.f_144212_
                    : c == 1 ? SoundEvents.f_215752_
                    : c == 2 ? SoundEvents.f_12534_
                    : SoundEvents.f_215753_;
            case PORTAL -> c == 0 ? SoundEvents.f_12288_
                    : c == 1 ? SoundEvents.f_11860_
                    : c == 2 ? SoundEvents.f_12287_
                    : SoundEvents.f_11852_;
            default -> c == 0 ? SoundEvents.f_12404_
                    : c == 1 ? SoundEvents.f_215750_
                    : c == 2 ? SoundEvents.f_12377_.m_203334_()
                    : SoundEvents.f_215762_;
        };
    }

    public static float stagePitch(int index) {
        return switch (MorphAbsorptionStyle.victim(index)) {
            case SINK -> 0.6f;
            case ARCS -> 1.25f;
            case VINES -> 0.85f;
            case PORTAL -> 0.75f;
            default -> 0.7f;
        };
    }

    /**
     * Inward pull factor per style, multiplied by the negated spawn offset in spawnParticles.
     */
    private static double inward(MorphAbsorptionStyle.Victim shape) {
        return switch (shape) {
            case SINK -> 0.04;
            case ARCS -> 0.10;
            case PORTAL -> 0.14;
            default -> 0.06;
        };
    }

    /**
     * SINK picks in two steps: 50% the first type, then 60% of the remaining half (30% overall)
     * the second, and 20% the third.
     */
    private static ParticleOptions pick(MorphAbsorptionStyle.Victim shape, RandomSource rand) {
        return switch (shape) {
            case SINK -> {
                if (rand.m_188501_() < 0.5f) yield ParticleTypes.f_123765_;
                if (rand.m_188501_() < 0.6f) yield ParticleTypes.f_123755_;
                yield ParticleTypes.f_235898_;
            }
            case ARCS -> (rand.m_188501_() < 0.6f) ? ParticleTypes.f_175830_ : ParticleTypes.f_123810_;
            case VINES -> (rand.m_188501_() < 0.4f) ? ParticleTypes.f_123748_ : ParticleTypes.f_175833_;
            case PORTAL -> (rand.m_188501_() < 0.5f) ? ParticleTypes.f_123771_ : ParticleTypes.f_123799_;
            default -> (rand.m_188501_() < 0.5f) ? ParticleTypes.f_123760_ : ParticleTypes.f_123789_;
        };
    }

    private static ParticleOptions pickGround(MorphAbsorptionStyle.Victim shape, RandomSource rand) {
        return switch (shape) {
            case SINK -> ParticleTypes.f_123765_;
            case ARCS -> ParticleTypes.f_175830_;
            case VINES -> ParticleTypes.f_123749_;
            case PORTAL -> ParticleTypes.f_123771_;
            default -> ParticleTypes.f_123762_;
        };
    }

    /**
     * The random source is seeded from age × 31 plus the player id, so one tick's flash pattern is
     * repeatable. ARCS and VINES spread outward, with radius growing from 0.20 to 1.30 as t goes 0
     * to 1. Other styles close inward from 0.81 to 0.06.
     */
    private static void finaleFlash(Minecraft mc, Active a, float t, Vec3 at) {
        if (mc.f_91073_ == null) return;
        float density = MorphTransformFx.density();
        if (density <= 0f) return;
        MorphAbsorptionStyle.Victim shape = MorphAbsorptionStyle.victim(a.index);
        RandomSource rand = RandomSource.m_216335_(a.age * 31L + a.playerEntityId);
        ParticleOptions flash = pick(shape, rand);
        boolean outward = (shape == MorphAbsorptionStyle.Victim.ARCS || shape == MorphAbsorptionStyle.Victim.VINES);
        // max(2, int(5 × density)) particles per tick; density at or below zero returns earlier.
        int n = Math.max(2, (int) (5f * density));
        for (int i = 0; i < n; i++) {
            double ang = rand.m_188500_() * Math.PI * 2;
            double r = outward ? (0.20 + 1.10 * t) : (0.75 * (1 - t) + 0.06);
            double vy = switch (shape) {
                case SINK -> -0.06;
                case ARCS -> 0.10;
                case VINES -> 0.06;
                default -> 0.02;
            };
            mc.f_91073_.m_7106_(flash,
                    at.f_82479_ + Math.cos(ang) * r,
                    at.f_82480_ + (rand.m_188500_() - 0.5) * 0.7,
                    at.f_82481_ + Math.sin(ang) * r,
                    0, vy, 0);
        }
        // For ARCS and PORTAL, one extra particle spawns at the centre on every tick once t passes
        // 0.55.
        if (t > 0.55f && (shape == MorphAbsorptionStyle.Victim.ARCS || shape == MorphAbsorptionStyle.Victim.PORTAL)) {
            mc.f_91073_.m_7106_(ParticleTypes.f_123747_, at.f_82479_, at.f_82480_, at.f_82481_, 0, 0, 0);
        }
    }

    public static SoundEvent finaleSound(int index) {
        return switch (MorphAbsorptionStyle.victim(index)) {
            case SINK -> SoundEvents.f_215750_;
            case ARCS -> SoundEvents.f_12090_;
            case VINES -> SoundEvents.f_215740_;
            case PORTAL -> SoundEvents.f_12287_;
            default -> SoundEvents.f_12377_.m_203334_();
        };
    }

    public static float finaleVolume(int index) {
        return switch (MorphAbsorptionStyle.victim(index)) {
            case SINK -> 0.75f;
            case ARCS -> 1.0f;
            case VINES -> 0.9f;
            case PORTAL -> 0.45f;
            default -> 0.85f;
        };
    }

    public static float finalePitch(int index) {
        return switch (MorphAbsorptionStyle.victim(index)) {
            case SINK -> 0.45f;
            case ARCS -> 1.30f;
            case VINES -> 1.05f;
            case PORTAL -> 0.80f;
            default -> 0.55f;
        };
    }

    /**
     * Stage sounds play at base volume 0.55 at the scene origin, not at the moving scene point.
     */
    private static void playStageSound(Minecraft mc, Active a, int stage,
            double x, double y, double z) {
        SoundEvent s = stageSound(a.index, stage);
        float pitch = stagePitch(a.index);
        if (s != null) playSound(mc, s, x, y, z, 0.55f, pitch);
    }

    /**
     * Volume is the base value times the configured transform volume; a product at or below zero
     * plays nothing. Any Throwable is caught and ignored.
     */
    private static void playSound(Minecraft mc, SoundEvent s,
            double x, double y, double z, float vol, float pitch) {
        if (mc.f_91073_ == null || s == null) return;
        try {
            double volumeSetting = Config.TRANSFORM_SOUND_VOLUME.get();
            float v = (float) (vol * volumeSetting);
            if (v <= 0f) return;
            mc.f_91073_.m_7785_(x, y, z, s, SoundSource.PLAYERS, v, pitch, false);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs only at AFTER_ENTITIES. Style geometry is drawn for every entry, even without a
     * replica. The replica is drawn only when it exists and is still visible. Each entry has its
     * own catch, so one failure does not stop the others.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        if (ACTIVE.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        for (Active a : ACTIVE.values()) {
            try {
                drawStyleGeometry(event, a, buffer);

                LivingEntity replica = a.replica;
                if (replica == null || a.curScale <= 0f
                        || a.curAlpha <= FADE_INVISIBLE) continue;
                PoseStack ps = event.getPoseStack();
                // The push is matched by the pop in the finally block, so the shared pose stack
                // stays balanced even when drawing throws.
                ps.m_85836_();
                try {
                    ps.m_85837_(a.curX - event.getCamera().m_90583_().f_82479_,
                            a.curY - event.getCamera().m_90583_().f_82480_,
                            a.curZ - event.getCamera().m_90583_().f_82481_);
                    // The render pose is built from camera-relative offsets, since the pose stack
                    // is in camera space at this stage. The replica's body yaw is curYaw, and the
                    // renderer turns it by that itself, so only the twist is added here.
                    if (a.curTwist != 0f) {
                        ps.m_252781_(Axis.f_252436_.m_252977_(a.curTwist));
                    }
                    float squashed = a.curSquash;
                    // Width and depth bulge as height squashes: squash 0.5 gives 1.175, and squash
                    // 2 gives 0.65.
                    float bulged = 1f + (1f - squashed) * 0.35f;
                    ps.m_85841_(a.curScale * bulged, a.curScale * squashed,
                            a.curScale * bulged);
                    int light = LightTexture.f_85889_;
                    // Each open is paired with close in a finally block, so the fade does not leak
                    // into later draws.
                    MultiBufferSource sink = MorphAbsorbFade.open(buffer, a.curAlpha);
                    try {
                        dispatcher.m_114384_(replica, 0, 0, 0, a.curYaw, event.getPartialTick(),
                                ps, sink, light);
                    } finally {
                        MorphAbsorbFade.close();
                    }
                } finally {
                    ps.m_85849_();
                }
            } catch (Throwable ignored) {
            }
        }
        // The shared buffer source's batch call runs once after all entries have been drawn.
        try {
            buffer.m_109911_();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Draws the style geometry at the scene point, rotated by 180 minus curYaw. The value originY
     * − curY is the offset back down to the origin height: a scene point risen to 65.5 from 64
     * gives -1.5.
     */
    private static void drawStyleGeometry(RenderLevelStageEvent event, Active a,
            MultiBufferSource.BufferSource buffer) {
        PoseStack ps = event.getPoseStack();
        // Without a replica, the random source is seeded from age × 17 plus the player id, so the
        // pattern is repeatable within a tick.
        RandomSource rand = a.replica != null ? a.replica.m_217043_()
                : RandomSource.m_216335_(a.age * 17L + a.playerEntityId);
        ps.m_85836_();
        try {
            ps.m_85837_(a.curX - event.getCamera().m_90583_().f_82479_,
                    a.curY - event.getCamera().m_90583_().f_82480_,
                    a.curZ - event.getCamera().m_90583_().f_82481_);
            ps.m_252781_(Axis.f_252436_.m_252977_(180f - a.curYaw));
            MorphAbsorbArt.draw(a.index, ps, buffer, a.height, a.width, a.progress(),
                    (float) (a.originY - a.curY), rand);
        } finally {
            ps.m_85849_();
        }
    }

    private static float shakeStyle(int index) {
        return switch (MorphAbsorptionStyle.victim(index)) {
            case SINK -> 0.75f;
            case ARCS -> 1.25f;
            case VINES -> 0.6f;
            case PORTAL -> 1.1f;
            default -> 0.9f;
        };
    }

    /**
     * Shake comes only from the local player's own entry. With style 1 and finaleStart 0.8, p 0.5
     * gives 0.18 + 0.375 = 0.555. At p 0.9, the base is 0.855 plus a finale bonus of 0.30 × 0.5 =
     * 0.15, giving 1.005. The last-15% ramp then scales that by 0.1 / 0.15, giving 0.67. Remote
     * entries are cut to 35%, and failures give 0.
     */
    public static float shakeStrength() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            Player self = mc.f_91074_;
            if (self == null) return 0f;
            Active a = ACTIVE.get(self.m_19879_());
            if (a == null) return 0f;
            float p = a.progress();
            float style = shakeStyle(a.index);
            float amp = (0.18f + 0.75f * p) * style;
            float finaleStart = MorphAbsorptionStyle.stageFraction(a.index, 3);
            if (p > finaleStart) {
                amp += 0.30f * style
                        * (1f - (p - finaleStart)
                                / Math.max(0.001F, 1f - finaleStart));
            }
            if (a.remote) {
                amp *= REMOTE_SHAKE;
            }
            if (p > 0.85f) {
                amp *= (1f - p) / 0.15f;
            }
            return Mth.m_14036_(amp, 0f, 1f);
        } catch (Throwable ignored) {
            return 0f;
        }
    }
}
