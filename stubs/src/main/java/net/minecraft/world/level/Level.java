// Stand-in for the host API (not the real game): a flat world with entities, blocks kept in a map, time of day and sky.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(new ResourceLocation("minecraft", "dimension"), new ResourceLocation("minecraft", "overworld"));
    /** The flat world: bedrock at the bottom, stone, and grass on top at this height; air above. */
    public static final int SURFACE_Y = 63;
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final RandomSource random = RandomSource.m_216327_();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;
    protected long dayTime = 1000;

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
    }

    public boolean m_5776_() { return f_46443_; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public MinecraftServer m_7654_() { return null; }
    public RandomSource m_213780_() { return random; }
    public DamageSources m_269111_() { return damageSources; }

    // ---- time and sky ----
    public long m_46467_() { return gameTime; }
    /**
     * Reads only the hour of the day time; the game's check goes by how dark the sky is.
     */
    public boolean m_46461_() { long t = dayTime % 24000L; return t < 12542L || t > 23460L; }
    /**
     * Any block but air above blocks the sky here; the game goes by sky light, which glass lets
     * through.
     */
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y < MAX_Y; y++) {
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) return false;
        }
        return true;
    }
    /**
     * Block light is always 0 here, and sky light is all or nothing, with no falloff.
     */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? (m_45527_(pos) ? 15 : 0) : 0;
    }

    // ---- blocks ----
    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        int y = pos.m_123342_();
        if (y < MIN_Y || y > SURFACE_Y) return Blocks.f_50016_.m_49966_();
        if (y == MIN_Y) return Blocks.f_50752_.m_49966_();
        return (y == SURFACE_Y ? Blocks.f_50440_ : Blocks.f_50069_).m_49966_();
    }
    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    /**
     * Ignores the flags and sends no updates to neighbours.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos.m_7949_(), state);
        return true;
    }
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }
    /**
     * Drops nothing even when dropBlock is true, unlike the game.
     */
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        if (m_8055_(pos).m_60795_()) return false;
        return m_7471_(pos, false);
    }

    /** The y an entity stands at in this column: the top of the highest solid block at or below {@code pos}. */
    public double groundHeightAt(BlockPos pos) {
        for (int y = pos.m_123342_(); y >= MIN_Y; y--) {
            if (m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).isSolid()) return y + 1;
        }
        return MIN_Y;
    }

    /** Walks the ray in small steps and stops in the first block that is solid (or holds fluid, when asked). */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        Vec3 dir = to.m_82546_(from);
        double length = dir.m_82553_();
        int steps = Math.max(1, (int) Math.ceil(length / 0.05));
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.m_82549_(dir.m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
            BlockState state = m_8055_(pos);
            if (state.isSolid() || (ctx.hitsFluids() && !state.m_60819_().m_76178_())) {
                // Every hit reports UP as its face, unlike the game, which gives the face the ray
                // entered.
                return new BlockHitResult(at, Direction.UP, pos, false);
            }
        }
        return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    // ---- entities ----
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.m_19879_(), entity);
        return true;
    }
    public void removeEntity(Entity entity) { entities.remove(entity.m_19879_(), entity); }
    public Entity m_6815_(int id) { return entities.get(id); }
    public Iterable<Entity> allEntities() { return new ArrayList<>(entities.values()); }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p) players.add(p);
        return players;
    }

    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities.values())) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box)) {
                T t = type.cast(e);
                if (filter == null || filter.test(t)) found.add(t);
            }
        }
        return found;
    }

    /** Ticks every entity but the players (their own connection ticks them). */
    public void tickEntities() {
        gameTime++;
        dayTime++;
        for (Entity e : allEntities()) {
            if (!(e instanceof Player) && !e.m_213877_()) e.m_8119_();
        }
    }

    // ---- effects ----
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { }
    /**
     * Adds no particle here, as the sound method above plays no sound, unlike the game.
     */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { }

    /** Hurts living entities within twice the radius, the closer the harder; the stand-in breaks no blocks. */
    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Vec3 center = new Vec3(x, y, z);
        Explosion explosion = new Explosion(center, radius);
        if (f_46443_) return explosion;
        double reach = radius * 2.0;
        DamageSource damage = damageSources.source("explosion", source, source instanceof net.minecraft.world.entity.item.PrimedTnt ? null : source);
        for (LivingEntity e : m_6443_(LivingEntity.class, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> e != source)) {
            double impact = 1.0 - e.m_20182_().m_82554_(center) / reach;
            if (impact <= 0) continue;
            e.m_6469_(damage, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            // The game's fire flag lights blocks around the blast, not the entities hit; here it
            // sets them burning.
            if (fire) e.m_20254_(5);
        }
        return explosion;
    }
}
