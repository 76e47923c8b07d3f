/*
 * Carries one absorption-animation message: either a start, holding the victim's type id,
 * position, angles, size, duration, style index, remote flag and optional variant tag, or an
 * abort, holding only the player's int id. The start and abort factories build instances. encode
 * and decode write and read the same field order, and an abort stops after the action byte and
 * player id. handle queues work on the network context and passes the message to
 * MorphAbsorbFx.onPacket only when the receiving side is the client.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class MorphAbsorbPacket {

    /**
     * Wire values for the action byte; decode treats any byte other than ACTION_START as an abort,
     * so an unknown value never reaches the start fields.
     */
    public static final byte ACTION_START = 0;
    public static final byte ACTION_ABORT = 1;

    private final byte action;
    /**
     * Int id of the absorbing player, taken from m_19879_ by the sender; it is the only field that
     * both start and abort messages carry.
     */
    private final int playerId;
    /**
     * Registry id string of the victim type; null on abort, and written as an empty string when
     * null on a start.
     */
    private final String victimTypeId;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float bodyYaw;
    private final float width;
    private final float height;
    private final int ticks;
    private final int absorptionIndex;
    /**
     * True when a maximum distance is configured and the player was farther than it from the
     * victim; abort and testScene always set it false.
     */
    private final boolean remote;
    /**
     * Optional variant data; null on abort and when the victim type has no variants or reading
     * them failed.
     */
    private final CompoundTag variantNbt;

    private MorphAbsorbPacket(byte action, int playerId, String victimTypeId,
                              double x, double y, double z, float yaw, float bodyYaw,
                              float width, float height, int ticks, int absorptionIndex,
                              boolean remote, CompoundTag variantNbt) {
        this.action = action;
        this.playerId = playerId;
        this.victimTypeId = victimTypeId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.bodyYaw = bodyYaw;
        this.width = width;
        this.height = height;
        this.ticks = ticks;
        this.absorptionIndex = absorptionIndex;
        this.remote = remote;
        this.variantNbt = variantNbt;
    }

    public static MorphAbsorbPacket start(int playerId, String victimTypeId,
                                          double x, double y, double z,
                                          float yaw, float bodyYaw,
                                          float width, float height,
                                          int ticks, int absorptionIndex,
                                          boolean remote, CompoundTag variantNbt) {
        return new MorphAbsorbPacket(ACTION_START, playerId, victimTypeId,
                x, y, z, yaw, bodyYaw, width, height, ticks, absorptionIndex,
                remote, variantNbt);
    }

    public static MorphAbsorbPacket abort(int playerId) {
        // Zeros and nulls fill the unused fields; encode never writes them, so a decoded abort
        // carries the same defaults.
        return new MorphAbsorbPacket(ACTION_ABORT, playerId, null,
                0, 0, 0, 0, 0, 0, 0, 0, 0, false, null);
    }

    public byte action() { return action; }
    public int playerId() { return playerId; }
    public String victimTypeId() { return victimTypeId; }
    public double x() { return x; }
    public double y() { return y; }
    public double z() { return z; }
    public float yaw() { return yaw; }
    public float bodyYaw() { return bodyYaw; }
    public float width() { return width; }
    public float height() { return height; }
    public int ticks() { return ticks; }
    public int absorptionIndex() { return absorptionIndex; }
    public boolean remote() { return remote; }
    public CompoundTag variantNbt() { return variantNbt; }

    /**
     * Null for abort messages; otherwise the id string is handed to ResourceLocation.m_135820_ as
     * received.
     */
    public ResourceLocation victimKey() {
        return victimTypeId == null ? null : ResourceLocation.m_135820_(victimTypeId);
    }

    /**
     * Action and player id are written for every message; the rest follows only for a start, in
     * exactly the order decode reads it, so a new field must sit at the same position in both.
     */
    public static void encode(MorphAbsorbPacket msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.action);
        buf.writeInt(msg.playerId);
        if (msg.action != ACTION_START) {
            return;
        }
        // A null type id goes out as an empty string, so a decoded start always carries a non-null
        // id.
        buf.m_130070_(msg.victimTypeId == null ? "" : msg.victimTypeId);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeFloat(msg.yaw);
        buf.writeFloat(msg.bodyYaw);
        buf.writeFloat(msg.width);
        buf.writeFloat(msg.height);
        // ticks and absorptionIndex go through m_130130_ and are read back with m_130242_, while
        // coordinates and angles use fixed-width writers.
        buf.m_130130_(msg.ticks);
        buf.m_130130_(msg.absorptionIndex);
        buf.writeBoolean(msg.remote);
        buf.m_130079_(msg.variantNbt);
    }

    /**
     * Mirrors encode: after action and player id it either returns a fresh abort or reads the
     * start fields in the same order and rebuilds the message through start.
     */
    public static MorphAbsorbPacket decode(FriendlyByteBuf buf) {
        byte action = buf.readByte();
        int playerId = buf.readInt();
        if (action != ACTION_START) {
            return abort(playerId);
        }
        String typeId = buf.m_130277_();
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        float yaw = buf.readFloat();
        float bodyYaw = buf.readFloat();
        float width = buf.readFloat();
        float height = buf.readFloat();
        int ticks = buf.m_130242_();
        int index = buf.m_130242_();
        boolean remote = buf.readBoolean();
        CompoundTag variantNbt = buf.m_130260_();
        return start(playerId, typeId, x, y, z, yaw, bodyYaw, width, height, ticks, index, remote, variantNbt);
    }

    public static void handle(MorphAbsorbPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Work is queued rather than run inline, and only a client reception reaches
        // MorphAbsorbFx; a server-side reception is accepted and does nothing.
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                MorphAbsorbFx.onPacket(msg);
            }
        });
        // Marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
