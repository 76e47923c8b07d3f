/*
 * Draws the extra body parts of Twilight Forest naga and hydra morphs around a player on the
 * client. `render` finds or builds a `Rig` for the player, keyed by UUID. The rig holds a
 * client-side parent entity of the morph's type, the part entities read from it by reflection, and
 * renderers fetched from Twilight Forest's baked multipart renderer lookup. Naga segment positions
 * are kept in the rig and carried from frame to frame as a follow-the-leader chain. Hydra necks
 * and heads are placed afresh each frame from the geometry in `TwilightForestModelParts`. A failed
 * build blocks new builds for five seconds, and only the first failure is logged.
 */
package morph;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TwilightForestParts {
    private static final Logger LOGGER = LoggerFactory.getLogger("morphosof/tfparts");

    private static final String NS = "twilightforest";
    private static final ResourceLocation R_NAGA_SEGMENT = tf("naga_segment");
    private static final ResourceLocation R_HYDRA_HEAD = tf("hydra_head");
    private static final ResourceLocation R_HYDRA_NECK = tf("hydra_neck");

    /**
     * Five seconds expressed in nanoseconds, the unit `System.nanoTime` uses.
     */
    private static final long RETRY_NANOS = 5_000_000_000L;
    /**
     * Holds one rig per player UUID. It is a concurrent map so lookups and removals need no extra
     * locking.
     */
    private static final Map<UUID, Rig> RIGS = new ConcurrentHashMap<>();
    /**
     * Builds are refused until `System.nanoTime` passes this value. It is shared by every player,
     * so one failed build also delays builds for all other players.
     */
    private static long retryAt;
    /**
     * Set by the first failure logged in `partRenderer` or `failOnce`; after that, neither of them
     * logs again.
     */
    private static boolean warned;

    private TwilightForestParts() {
    }

    /**
     * Returns true only for the types `twilightforest:naga` and `twilightforest:hydra`. Every
     * other namespace or path, and a null type or key, gives false.
     */
    public static boolean isPartsMorph(EntityType<?> type) {
        if (type == null) {
            return false;
        }
        ResourceLocation key = EntityType.m_20613_(type);
        if (key == null || !NS.equals(key.m_135827_())) {
            return false;
        }
        return "naga".equals(key.m_135815_()) || "hydra".equals(key.m_135815_());
    }

    /**
     * Only the value "false", in any letter case, turns hydra parts off. A missing property, any
     * other value, or an exception while reading it all leave them on.
     */
    public static boolean hydraPartsEnabled() {
        try {
            return !"false".equalsIgnoreCase(System.getProperty("morphosof.tfHydraParts", "true"));
        } catch (Throwable ignored) {
            return true;
        }
    }

    private static boolean isHydra(EntityType<?> type) {
        if (type == null) {
            return false;
        }
        try {
            ResourceLocation key = EntityType.m_20613_(type);
            return key != null && NS.equals(key.m_135827_()) && "hydra".equals(key.m_135815_());
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * This is the master switch for all part drawing. It reads `morphosof.tfParts` with the same
     * rules as the hydra switch.
     */
    public static boolean enabled() {
        try {
            return !"false".equalsIgnoreCase(System.getProperty("morphosof.tfParts", "true"));
        } catch (Throwable ignored) {
            return true;
        }
    }

    public static void render(Player player, EntityType<?> type, Vec3 origin, float partialTick, PoseStack pose,
            MultiBufferSource buffer, int light) {
        if (player == null || origin == null || pose == null) {
            return;
        }
        if (!enabled()) {
            return;
        }
        try {
            // Hydra parts can be turned off on their own while naga parts keep drawing.
            if (!hydraPartsEnabled() && isHydra(type)) {
                return;
            }
            Rig rig = rig(player, type);
            if (rig == null) {
                return;
            }
            // Keeps the parent entity in step with the player: it gets the morph origin, the
            // player's body yaw (`f_20883_`) as both current and previous yaw, and the player's
            // tick count.
            rig.parent.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
            rig.parent.m_146922_(player.f_20883_);
            rig.parent.f_19859_ = player.f_20883_;
            rig.parent.f_19797_ = player.f_19797_;

            if (rig.naga) {
                renderNaga(rig, player, origin, partialTick, pose, buffer, light);
            } else {
                renderHydra(rig, player, origin, partialTick, pose, buffer, light);
            }
        } catch (Throwable t) {
            // Any error is swallowed here so the rest of the frame still renders without the
            // parts.
            failOnce("cizim", t);
        }
    }

    /**
     * Removes the player's rig and calls `discard` on it. A player with no rig is a no-op.
     */
    public static void clear(UUID uuid) {
        if (uuid == null) {
            return;
        }
        Rig rig = RIGS.remove(uuid);
        if (rig != null) {
            rig.discard();
        }
    }

    public static void clearAll() {
        // Iterates over a copy of the keys because `clear` removes entries from the map during the
        // loop.
        for (UUID id : new ArrayList<>(RIGS.keySet())) {
            clear(id);
        }
    }

    /**
     * A rig is reused only when its type is the same `EntityType` instance. A changed type
     * discards the old rig and then tries to build a new one.
     */
    private static Rig rig(Player player, EntityType<?> type) {
        UUID id = player.m_20148_();
        Rig rig = RIGS.get(id);
        if (rig != null) {
            if (rig.type == type) {
                return rig;
            }
            clear(id);
        }
        if (!isPartsMorph(type)) {
            return null;
        }
        // With no client level there is nothing to create entities in. This returns without
        // setting the retry delay, so a build is tried again on the next call.
        if (Minecraft.m_91087_().f_91073_ == null) {
            return null;
        }
        // After a failed build, wait before trying again.
        if (System.nanoTime() < retryAt) {
            return null;
        }
        Rig built = build(type);
        if (built == null) {
            // Only a null build starts the five-second wait; a successful build is stored and
            // returned at once.
            retryAt = System.nanoTime() + RETRY_NANOS;
            return null;
        }
        RIGS.put(id, built);
        return built;
    }

    /**
     * Resolves the type through the Forge registry by its key and creates a parent entity in the
     * client level. It then reads parts from that entity. If the naga or hydra builder returns
     * null, the parent is removed before returning null.
     */
    private static Rig build(EntityType<?> type) {
        try {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            ResourceLocation key = EntityType.m_20613_(type);
            if (level == null || key == null) {
                return null;
            }
            EntityType<?> shape = ForgeRegistries.ENTITY_TYPES.getValue(key);
            if (shape == null) {
                return null;
            }
            Entity parent = shape.m_20615_(level);
            if (parent == null) {
                return null;
            }

            // Every path other than "naga" goes to the hydra builder. `rig()` calls `build` only
            // after `isPartsMorph` has passed.
            Rig rig = "naga".equals(key.m_135815_())
                    ? buildNaga(type, parent)
                    : buildHydra(type, parent);
            if (rig != null) {
                return rig;
            }

            parent.m_146870_();
            return null;
        } catch (Throwable t) {
            failOnce("kurulum", t);
            return null;
        }
    }

    /**
     * Reads the parent's declared `bodySegments` array and keeps only its `Entity` elements. An
     * empty array, or one with no entities, yields null.
     */
    private static Rig buildNaga(EntityType<?> type, Entity parent) throws Exception {
        EntityRenderer<?> renderer = partRenderer(R_NAGA_SEGMENT);
        if (renderer == null) {
            return null;
        }
        Object value = field(parent.getClass(), parent, "bodySegments");
        if (!(value instanceof Object[] segments) || segments.length == 0) {
            return null;
        }
        Rig rig = new Rig(type, parent, true);
        rig.renderer = renderer;
        for (Object o : segments) {
            if (o instanceof Entity part) {
                rig.parts.add(part);
            }
        }
        if (rig.parts.isEmpty()) {
            return null;
        }
        // Fills one null node per part. A null node means the segment has no position yet, and
        // `renderNaga` seeds it on first use.
        for (int i = 0; i < rig.parts.size(); i++) {
            rig.nodes.add(null);
        }
        return rig;
    }

    /**
     * Reads the parent's declared `hc` array of head containers. Each container gives a
     * `headEntity` field and, through the public `getNeckArray`, its neck entities. The neck
     * renderer is stored as the rig's main renderer.
     */
    private static Rig buildHydra(EntityType<?> type, Entity parent) throws Exception {
        EntityRenderer<?> headRenderer = partRenderer(R_HYDRA_HEAD);
        EntityRenderer<?> neckRenderer = partRenderer(R_HYDRA_NECK);
        if (headRenderer == null || neckRenderer == null) {
            return null;
        }
        Object value = field(parent.getClass(), parent, "hc");
        if (!(value instanceof Object[] containers)) {
            return null;
        }
        Rig rig = new Rig(type, parent, false);
        rig.renderer = neckRenderer;
        rig.headRenderer = headRenderer;
        // At most three heads are drawn.
        int drawn = Math.min(TwilightForestModelParts.HYDRA_HEADS_DRAWN, containers.length);
        // Containers that are null or have no head entity are skipped and do not count toward
        // `drawn`. For example, with seven containers and a null at index 0, the scan goes on past
        // index 2 to fill the quota.
        for (int i = 0; i < containers.length && rig.heads.size() < drawn; i++) {
            Object container = containers[i];
            if (container == null) {
                continue;
            }
            Object head = field(container.getClass(), container, "headEntity");
            if (!(head instanceof Entity headEntity)) {
                continue;
            }
            HeadRig headRig = new HeadRig();
            headRig.index = TwilightForestModelParts.hydraDrawnIndex(i);
            headRig.head = headEntity;
            Object necks = method(container.getClass(), container, "getNeckArray");
            if (necks instanceof Object[] array) {
                for (Object n : array) {
                    if (n instanceof Entity neck) {
                        headRig.necks.add(neck);
                    }
                }
            }
            rig.heads.add(headRig);
        }
        return rig.heads.isEmpty() ? null : rig;
    }

    /**
     * Calls Twilight Forest's static `BakedMultiPartRenderers.lookup` by reflection. Any failure,
     * or a result that is not an `EntityRenderer`, returns null and is logged at most once.
     */
    private static EntityRenderer<?> partRenderer(ResourceLocation key) {
        try {
            Class<?> setup = Class.forName("twilightforest.client.TFClientSetup$BakedMultiPartRenderers");
            Method lookup = setup.getMethod("lookup", ResourceLocation.class);
            Object renderer = lookup.invoke(null, key);
            return renderer instanceof EntityRenderer<?> r ? r : null;
        } catch (Throwable t) {
            if (!warned) {
                warned = true;
                LOGGER.info("[Morph] TF parça çizicisi alınamadı ({}): {} — parça çizimi kapalı.", key,
                        t.toString());
            }
            return null;
        }
    }

    /**
     * `getDeclaredField` searches only `owner` itself, not its superclasses. A missing field
     * throws, and `build` catches and logs that as a failure.
     */
    private static Object field(Class<?> owner, Object target, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * `getMethod` finds only public methods, including inherited ones. Exceptions from the lookup
     * or the call propagate to the caller.
     */
    private static Object method(Class<?> owner, Object target, String name) throws Exception {
        Method m = owner.getMethod(name);
        return m.invoke(target);
    }

    /**
     * Caches the yaw-offset fields per part class. An empty array marks a class that lacks them,
     * so the lookup is not repeated.
     */
    private static final Map<Class<?>, Field[]> YAW_OFFSET_FIELDS = new ConcurrentHashMap<>();

    /**
     * Both public fields must exist. If either is missing, the class maps to an empty array and no
     * field is written.
     */
    private static void setRenderYawOffset(Entity part, float value) {
        try {
            Field[] fields = YAW_OFFSET_FIELDS.computeIfAbsent(part.getClass(), c -> {
                try {
                    return new Field[] { c.getField("renderYawOffset"), c.getField("prevRenderYawOffset") };
                } catch (Throwable t) {
                    return new Field[0];
                }
            });
            for (Field field : fields) {
                field.setFloat(part, value);
            }
        } catch (Throwable t) {
            failOnce("renderYawOffset", t);
        }
    }

    private static void renderNaga(Rig rig, Player player, Vec3 origin, float partialTick, PoseStack pose,
            MultiBufferSource buffer, int light) {
        // The number of visible segments comes from the player's `m_21223_` and `m_21233_` values
        // and is capped by the number of segment entities.
        int want = TwilightForestModelParts.nagaSegmentCount(player.m_21223_(), player.m_21233_());
        int count = Math.min(want, rig.parts.size());
        if (count <= 0) {
            return;
        }
        double spacing = TwilightForestModelParts.NAGA_SEGMENT_SPACING;
        TwilightForestModelParts.Point ahead = pt(origin);
        // Each node is pulled toward the node ahead of it, and segment 0 toward the origin,
        // keeping `spacing` apart. An unset node is first seeded behind the origin at
        // `spacing*(i+0.5)`, so segment 2 starts 2.5 spacings back.
        for (int i = 0; i < count; i++) {
            Vec3 current = rig.nodes.get(i);
            if (current == null) {
                current = behind(origin, player.f_20883_, spacing * (i + 0.5));
            }
            TwilightForestModelParts.Point next = TwilightForestModelParts.follow(ahead, pt(current), spacing);
            rig.nodes.set(i, toVec(next));
            ahead = next;
        }
        Vec3 tail = rig.nodes.get(count - 1);
        // Hidden segments collapse onto the last visible one. When the count grows, they reappear
        // from the tail instead of from stale positions.
        for (int i = count; i < rig.nodes.size(); i++) {
            rig.nodes.set(i, tail);
        }
        // Draws from tail to head. Each segment's yaw points from its node toward the node ahead,
        // and segment 0 points toward the origin.
        for (int i = count - 1; i >= 0; i--) {
            Vec3 node = rig.nodes.get(i);
            Vec3 aheadNode = i == 0 ? origin : rig.nodes.get(i - 1);
            float yaw = (float) TwilightForestModelParts.yawTo(pt(node), pt(aheadNode));
            drawPart(rig.renderer, rig.parts.get(i), node, origin, yaw, 0.0F, player, partialTick, pose, buffer,
                    light, PartKind.NAGA_SEGMENT);
        }
    }

    private static void renderHydra(Rig rig, Player player, Vec3 origin, float partialTick, PoseStack pose,
            MultiBufferSource buffer, int light) {
        double yaw = player.f_20883_;
        // For each head, the spine chain's last point becomes the head position. A neck chain is
        // then built from the head's attach point to that position. If the neck chain is not
        // empty, the head is drawn at its first node.
        for (HeadRig head : rig.heads) {
            List<TwilightForestModelParts.Point> chain = TwilightForestModelParts.hydraChain(pt(origin), yaw,
                    player.f_19797_, head.index);
            int last = chain.size() - 1;
            TwilightForestModelParts.Point headNode = chain.get(last);
            float seatYaw = (float) TwilightForestModelParts.hydraHeadYaw(yaw, player.f_20885_, head.index,
                    player.f_19797_);
            float seatPitch = (float) TwilightForestModelParts.hydraHeadPitch(player.f_19797_, head.index);
            float bodyYaw = (float) (player.f_20883_ + 180.0);
            double lookDelta = seatYaw - yaw;
            List<TwilightForestModelParts.NeckNode> necks = TwilightForestModelParts.hydraNeckChain(
                    TwilightForestModelParts.hydraAttach(pt(origin), yaw, head.index), headNode, bodyYaw, seatYaw,
                    seatPitch, lookDelta);
            TwilightForestModelParts.Point headDraw = necks.isEmpty() ? headNode : necks.get(0).pos();
            // Necks are drawn only up to the shorter of the computed nodes and the neck entities;
            // any extras on either side are dropped.
            for (int k = 0; k < necks.size() && k < head.necks.size(); k++) {
                TwilightForestModelParts.NeckNode node = necks.get(k);
                drawPart(rig.renderer, head.necks.get(k), toVec(node.pos()), origin, (float) node.yaw(),
                        (float) node.pitch(), player, partialTick, pose, buffer, light, PartKind.HYDRA_NECK);
            }
            drawPart(rig.headRenderer, head.head, toVec(headDraw), origin, seatYaw, seatPitch, player, partialTick,
                    pose, buffer, light, PartKind.HYDRA_HEAD);
        }
    }

    private enum PartKind {
        NAGA_SEGMENT, HYDRA_NECK, HYDRA_HEAD
    }

    /**
     * Positions the part and sets its previous yaw and pitch equal to the current ones, so
     * interpolating by `partialTick` adds no motion. It then renders with the pose translated by
     * the node's offset from the origin.
     */
    @SuppressWarnings("unchecked")
    private static void drawPart(EntityRenderer<?> renderer, Entity part, Vec3 node, Vec3 origin, float backwardYaw,
            float pitch, Player player, float partialTick, PoseStack pose, MultiBufferSource buffer, int light,
            PartKind kind) {
        if (renderer == null || part == null || node == null) {
            return;
        }
        // Each part type's renderer expects its yaw in a different convention.
        float yaw;
        switch (kind) {
            case NAGA_SEGMENT -> yaw = 180.0F - backwardYaw;
            case HYDRA_NECK -> yaw = 0.0F;
            default -> yaw = -backwardYaw;
        }
        if (kind == PartKind.HYDRA_NECK) {
            setRenderYawOffset(part, -backwardYaw);
        }
        part.m_6034_(node.f_82479_, node.f_82480_, node.f_82481_);
        part.m_146922_(yaw);
        part.f_19859_ = yaw;
        part.m_146926_(pitch);
        part.f_19860_ = pitch;
        part.f_19797_ = player.f_19797_;
        // The push/pop pair sits around a finally block, so the pose stack stays balanced even if
        // the part renderer throws.
        pose.m_85836_();
        try {
            pose.m_85837_(node.f_82479_ - origin.f_82479_, node.f_82480_ - origin.f_82480_,
                    node.f_82481_ - origin.f_82481_);
            ((EntityRenderer<Entity>) renderer).m_7392_(part, yaw, partialTick, pose, buffer, light);
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * The forward vector for a yaw in degrees is (-sin, cos), and the result is moved against it.
     * At yaw 0 the point is `distance` toward -z; at yaw 90 it is `distance` toward +x.
     */
    private static Vec3 behind(Vec3 origin, double yawDeg, double distance) {
        double fx = -Math.sin(Math.toRadians(yawDeg));
        double fz = Math.cos(Math.toRadians(yawDeg));
        return new Vec3(origin.f_82479_ - fx * distance, origin.f_82480_, origin.f_82481_ - fz * distance);
    }

    private static TwilightForestModelParts.Point pt(Vec3 v) {
        return new TwilightForestModelParts.Point(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    private static Vec3 toVec(TwilightForestModelParts.Point p) {
        return new Vec3(p.x(), p.y(), p.z());
    }

    private static ResourceLocation tf(String path) {
        return ResourceLocation.fromNamespaceAndPath(NS, path);
    }

    /**
     * Logs the step name and error only if nothing has been logged yet, then sets `warned`.
     */
    private static void failOnce(String step, Throwable t) {
        if (warned) {
            return;
        }
        warned = true;
        LOGGER.info("[Morph] TF parça {} başarısız: {} — parça çizimi kapalı.", step, t.toString());
    }

    /**
     * A naga rig uses `parts` and `nodes` with the segment renderer. A hydra rig uses `heads`,
     * with the neck renderer in `renderer` plus `headRenderer`.
     */
    private static final class Rig {
        final EntityType<?> type;
        final Entity parent;
        final boolean naga;
        final List<Entity> parts = new ArrayList<>();
        final List<Vec3> nodes = new ArrayList<>();
        final List<HeadRig> heads = new ArrayList<>();
        EntityRenderer<?> renderer;
        EntityRenderer<?> headRenderer;

        Rig(EntityType<?> type, Entity parent, boolean naga) {
            this.type = type;
            this.parent = parent;
            this.naga = naga;
        }

        /**
         * Removes only the parent entity; the part entities are not removed here.
         */
        void discard() {
            parent.m_146870_();
        }
    }

    /**
     * `index` is the value from `hydraDrawnIndex`, and it feeds the hydra geometry calls.
     */
    private static final class HeadRig {
        int index;
        Entity head;
        final List<Entity> necks = new ArrayList<>();
    }
}
