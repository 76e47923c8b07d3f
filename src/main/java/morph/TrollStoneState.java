/*
 * Tracks whether a player morphed into the troll entity type is currently stone. A per-UUID cache
 * holds values pushed through update. isStone returns true on a cached true and otherwise falls
 * back to compute, which asks MorphTrollStone.petrifies using daytime, sky visibility and sky
 * light at the player's block, so a cached false never hides a live true. lockStatuePose uses
 * isStone to freeze a fake entity's head, and forget drops a player's entry; any exception in
 * these checks yields false.
 */
package morph;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;

/**
 * 巨魔形态玩家的石化状态追踪。
 *
 * <p>{@link #isStone} 查缓存，未缓存则用 {@link #compute} 现算一次。</p>
 */
public final class TrollStoneState {

    /**
     * Matched against the registry id string of the current morph type.
     */
    public static final String TROLL_ID = "iceandfire:troll";

    /** uuid → 是否石化 */
    private static final Map<UUID, Boolean> STONE = new ConcurrentHashMap<>();

    private TrollStoneState() {}

    /** 玩家当前是否巨魔身份 */
    public static boolean isTroll(Player player) {
        if (player == null) return false;
        try {
            // An absent capability gives false through orElse.
            return player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                    .map(cap -> {
                        EntityType<?> t = cap == null ? null : cap.getCurrentMorph();
                        if (t == null) return false;
                        ResourceLocation rl = EntityType.m_20613_(t);
                        return rl != null && TROLL_ID.equals(rl.toString());
                    }).orElse(false);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** 更新并记录石化状态 */
    public static void update(Player player, boolean stone) {
        if (player == null) return;
        // A concurrent map, so writers on different threads do not corrupt it.
        STONE.put(player.m_20148_(), stone);
    }

    /**
     * 不查缓存直接现算：判据交给 {@link MorphTrollStone#petrifies}。
     */
    public static boolean compute(Player player) {
        if (player == null || !isTroll(player)) return false;
        try {
            BlockPos pos = player.m_20183_();
            // Sky light is read at the player's block position.
            float sky = player.m_9236_().m_45517_(LightLayer.SKY, pos);
            return MorphTrollStone.petrifies(
                    player.m_9236_().m_46461_(),
                    player.m_9236_().m_45527_(pos),
                    sky);
        } catch (Throwable ignored) { return false; }
    }

    public static boolean isStone(Player player) {
        if (player == null || !isTroll(player)) return false;
        Boolean v = STONE.get(player.m_20148_());
        if (v != null && v) return true;
        return compute(player);
    }

    /** 石化时把头部朝向锁到身体朝向，俯仰归零。 */
    public static void lockStatuePose(Player player, LivingEntity fake) {
        if (player == null || fake == null || !isStone(player)) return;
        try {
            // Previous-tick head values are copied as well, so interpolation cannot show the head
            // turning.
            fake.f_20885_ = fake.f_20883_;
            fake.f_20886_ = fake.f_20884_;
            fake.m_146926_(0.0F);
            fake.f_19860_ = 0.0F;
        } catch (Throwable ignored) {}
    }

    public static void forget(Player player) {
        if (player == null) return;
        STONE.remove(player.m_20148_());
    }
}
