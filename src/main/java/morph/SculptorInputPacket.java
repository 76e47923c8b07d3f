package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: the Sculptor morph's inputs for {@link SculptorGeomancy} — the use key held or
 * released, a right click (on a block or not), an attack, a jump.
 *
 * <p>{@link SculptorGeomancy#markClientUseHeld(int)} is client state, so the sending client calls
 * it; this packet only drives the server side.</p>
 */
public class SculptorInputPacket {

    /**
     * Action codes travel as one byte, and both sides switch on the same values, so existing codes
     * must keep their numbers.
     */
    public static final byte USE = 0;
    public static final byte RIGHT_CLICK = 1;
    public static final byte ATTACK = 2;
    public static final byte JUMP = 3;

    private final byte action;
    // USE: held (true) or released; RIGHT_CLICK: the click hit a block. Unused for ATTACK and JUMP.
    private final boolean state;

    public SculptorInputPacket(byte action, boolean state) {
        this.action = action;
        this.state = state;
    }

    /**
     * Action then state; decode reads in the same order.
     */
    public static void encode(SculptorInputPacket msg, FriendlyByteBuf buf) {
        buf.writeByte(msg.action);
        buf.writeBoolean(msg.state);
    }

    public static SculptorInputPacket decode(FriendlyByteBuf buf) {
        return new SculptorInputPacket(buf.readByte(), buf.readBoolean());
    }

    public static void handle(SculptorInputPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Only the server acts on input, so a copy arriving on a client is dropped.
            if (!ctx.get().getDirection().getReceptionSide().isServer()) {
                return;
            }
            ServerPlayer sender = ctx.get().getSender();
            // Without a sending player there is no one to apply the input to, so nothing happens.
            if (sender == null) {
                return;
            }
            // SculptorGeomancy applies its own gates (config, Sculptor morph, empty hands).
            switch (msg.action) {
                case USE -> SculptorGeomancy.onUseChanged(sender, msg.state);
                case RIGHT_CLICK -> SculptorGeomancy.onRightClick(sender, msg.state);
                case ATTACK -> SculptorGeomancy.onAttackEntity(sender);
                case JUMP -> SculptorGeomancy.onJump(sender);
                default -> { /* an unknown action is ignored */ }
            }
        });
        // Marked handled at once; the queued work above runs later on the main thread.
        ctx.get().setPacketHandled(true);
    }
}
