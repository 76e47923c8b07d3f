package morph;

import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A player's current form, in both directions.
 *
 * <p>The form is one of: none (the player's own look), a mob type, a variant (which carries its
 * type) or another player. Server → client it updates that player's capability copy and starts
 * the transition; client → server it is the favourites wheel's request, which the server checks,
 * applies and sends on to every tracker and the sender.
 */
public class SyncMorphPacket {

    /**
     * Wire tags for the form kind; encode and decode both switch on these values.
     */
    private static final byte NONE = 0;
    private static final byte MOB = 1;
    private static final byte VARIANT = 2;
    private static final byte PLAYER = 3;

    private final int entityId;
    private final UUID playerId;
    /** The mob type; for a variant, the variant's type. Null for none and for a player morph. */
    private final EntityType<?> morphType;
    private final MorphVariant variant;
    private final PlayerMorphData playerMorph;
    /** False when the form named on the wire is unknown on this side; such a packet is dropped. */
    private final boolean known;

    public SyncMorphPacket(int entityId, UUID playerId, EntityType<?> morphType) {
        this(entityId, playerId, morphType, null, null, true);
    }

    public SyncMorphPacket(int entityId, UUID playerId, PlayerMorphData playerMorph) {
        this(entityId, playerId, null, null, playerMorph, true);
    }

    public SyncMorphPacket(int entityId, UUID playerId, MorphVariant variant) {
        // A null variant gives the none form, with type and variant both null.
        this(entityId, playerId, variant == null ? null : variant.getType(), variant, null, true);
    }

    private SyncMorphPacket(int entityId, UUID playerId, EntityType<?> morphType, MorphVariant variant,
                            PlayerMorphData playerMorph, boolean known) {
        this.entityId = entityId;
        this.playerId = playerId;
        this.morphType = morphType;
        this.variant = variant;
        this.playerMorph = playerMorph;
        this.known = known;
    }

    private static SyncMorphPacket none(ServerPlayer player) {
        // All three form fields are null, so kind() gives NONE.
        return new SyncMorphPacket(player.m_19879_(), player.m_20148_(), null, null, null, true);
    }

    /** The same form, addressed to another player (the server re-addresses a request to its sender). */
    private SyncMorphPacket forPlayer(ServerPlayer player) {
        // The ids come from the player, so trackers see the sender's entity and not whatever ids
        // the request carried.
        return new SyncMorphPacket(player.m_19879_(), player.m_20148_(), morphType, variant, playerMorph, true);
    }

    private byte kind() {
        // Precedence is player, variant, mob, none; a packet with several fields set is sent as
        // the first match.
        if (playerMorph != null) return PLAYER;
        if (variant != null) return VARIANT;
        return morphType != null ? MOB : NONE;
    }

    /**
     * The player's current form as a packet: a mob form first (its variant when the variant
     * belongs to that type), else the player morph, else none.
     */
    public static SyncMorphPacket currentStatePacket(ServerPlayer player, IMorphCapability cap) {
        EntityType<?> type = cap.getCurrentMorph();
        if (type != null) {
            MorphVariant v = cap.getCurrentVariant();
            // A variant left over from another type is ignored and the mob is sent plain.
            return v != null && v.getType() == type
                ? new SyncMorphPacket(player.m_19879_(), player.m_20148_(), v)
                : new SyncMorphPacket(player.m_19879_(), player.m_20148_(), type);
        }
        PlayerMorphData p = cap.getCurrentPlayerMorph();
        if (p != null) return new SyncMorphPacket(player.m_19879_(), player.m_20148_(), p);
        return none(player);
    }

    /**
     * Server side: back to the player's own form (mob, variant and player morph cleared), the old
     * mob's traits removed, attributes re-applied and the change sent to trackers and the player.
     * A player without the capability is left alone.
     */
    public static void clearMorphAuthoritative(ServerPlayer player) {
        if (player == null) return;
        IMorphCapability cap = player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        if (cap == null) return;
        // MorphManager reads the form being left from the capability, so it runs before the change.
        MorphManager.removeMorph(player);
        SyncMorphPacket packet = none(player);
        packet.applyTo(cap);
        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), packet);
        MorphAttributeHandler.applyMorphImmediately(player);
    }

    /** Writes this form into a capability: the chosen form is set, the other two are cleared. */
    private void applyTo(IMorphCapability cap) {
        // A player morph clears the mob form; otherwise the player morph is cleared and type and
        // variant are written as given, both null for none.
        if (playerMorph != null) {
            cap.setCurrentMorph(null);
            cap.setCurrentVariant(null);
            cap.setCurrentPlayerMorph(playerMorph);
        } else {
            cap.setCurrentPlayerMorph(null);
            cap.setCurrentMorph(morphType);
            cap.setCurrentVariant(variant);
        }
    }

    public static void encode(SyncMorphPacket msg, FriendlyByteBuf buf) {
        // Layout: entity id, player UUID, kind byte, then the kind's payload (nothing for NONE);
        // decode reads the same order.
        buf.m_130130_(msg.entityId);
        buf.m_130077_(msg.playerId);
        byte kind = msg.kind();
        buf.writeByte(kind);
        switch (kind) {
            case MOB -> buf.m_130085_(ForgeRegistries.ENTITY_TYPES.getKey(msg.morphType));
            case VARIANT -> buf.m_130079_(msg.variant.save());
            case PLAYER -> buf.m_130079_(msg.playerMorph.save());
            default -> { }
        }
    }

    public static SyncMorphPacket decode(FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        UUID playerId = buf.m_130259_();
        byte kind = buf.readByte();
        switch (kind) {
            case MOB -> {
                ResourceLocation id = buf.m_130281_();
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
                // An id missing from this side's registry gives a null type and marks the packet
                // unknown.
                return new SyncMorphPacket(entityId, playerId, type, null, null, type != null);
            }
            case VARIANT -> {
                CompoundTag tag = buf.m_130260_();
                MorphVariant v = tag == null ? null : MorphVariant.load(tag);
                // The type is taken from the loaded variant, so a variant always carries a
                // matching type.
                return new SyncMorphPacket(entityId, playerId, v == null ? null : v.getType(), v, null, v != null);
            }
            case PLAYER -> {
                CompoundTag tag = buf.m_130260_();
                PlayerMorphData p = tag == null ? null : PlayerMorphData.load(tag);
                return new SyncMorphPacket(entityId, playerId, null, null, p, p != null);
            }
            default -> {
                // An unrecognised kind byte decodes as unknown; only NONE is a valid empty form.
                return new SyncMorphPacket(entityId, playerId, null, null, null, kind == NONE);
            }
        }
    }

    public static void handle(SyncMorphPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Without this check an unknown mob, variant or player request would reach the server
            // with no form set and be treated as a request to clear it.
            if (!msg.known) return;
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                Client.apply(msg);
            } else {
                ServerPlayer sender = ctx.get().getSender();
                if (sender != null) applyRequest(sender, msg);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /** Server side of the favourites wheel: the sender asks to take this form. */
    private static void applyRequest(ServerPlayer sender, SyncMorphPacket msg) {
        IMorphCapability cap = sender.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        if (cap == null) return;
        // A denied request leaves the server's form unchanged.
        if (!ShifterGate.canMorph(sender)) {
            ShifterGate.deny(sender);
            // The wheel already changed the client's copy, so the form the server kept is sent back.
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender), currentStatePacket(sender, cap));
            return;
        }
        // MorphManager reads the form being left from the capability, so it runs before the change.
        if (msg.morphType != null) {
            // A variant request also has its type set and takes this branch; a player morph or
            // none removes the mob form.
            MorphManager.applyMorph(sender, msg.morphType);
        } else {
            MorphManager.removeMorph(sender);
        }
        msg.applyTo(cap);
        MorphAttributeHandler.applyMorphImmediately(sender);
        // Sent to every tracker and to the sender, addressed to the sender's own entity.
        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> sender), msg.forPlayer(sender));
    }

    /** Client-only code, kept apart so a server never loads the client classes. */
    private static final class Client {
        static void apply(SyncMorphPacket msg) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc == null || mc.f_91073_ == null) return;
            // The entity is looked up by id and checked against the UUID; if that fails, the local
            // player is still matched by UUID alone.
            Entity found = mc.f_91073_.m_6815_(msg.entityId);
            Player target = found instanceof Player p && p.m_20148_().equals(msg.playerId) ? p : null;
            if (target == null && mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(msg.playerId)) {
                target = mc.f_91074_;
            }
            // A player unknown to this client is skipped.
            if (target == null) return;
            Player player = target;
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // Runs before applyTo because it reads the form being left from the capability.
                startTransitionIfChanged(player, cap, msg);
                msg.applyTo(cap);
            });
            RenderHandler.resetCache();
        }

        /**
         * The transition starts from the form being left: the mob (with its variant), else the
         * player morph, else the player's own look. The same visible form starts none.
         */
        private static void startTransitionIfChanged(Player player, IMorphCapability cap, SyncMorphPacket msg) {
            EntityType<?> oldType = cap.getCurrentMorph();
            MorphVariant v = cap.getCurrentVariant();
            // A variant whose type isn't the current mob counts as none, as in currentStatePacket.
            MorphVariant oldVariant = oldType != null && v != null && v.getType() == oldType ? v : null;
            // A player morph counts only when there is no mob form, matching currentStatePacket's
            // precedence.
            PlayerMorphData oldPlayer = oldType == null ? cap.getCurrentPlayerMorph() : null;
            if (Objects.equals(oldType, msg.morphType) && Objects.equals(oldVariant, msg.variant)
                    && Objects.equals(oldPlayer, msg.playerMorph)) {
                return;
            }
            UUID id = player.m_20148_();
            if (oldType != null) {
                MorphTransition.start(id, oldType, oldVariant);
            } else if (oldPlayer != null) {
                MorphTransition.start(id, oldPlayer);
            } else {
                // With no earlier form, the transition starts from the player's own look, built
                // from their UUID and profile name.
                MorphTransition.start(id, new PlayerMorphData(id, player.m_36316_().getName()));
            }
        }
    }
}
