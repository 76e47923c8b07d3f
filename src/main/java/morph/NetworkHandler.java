/*
 * Creates the mod's single network channel and binds each packet class to a numeric ID and its
 * encode, decode and handle methods. The channel is built in the static initializer with a fixed
 * version string that both sides must report. register() then walks the packet classes in a fixed
 * order, giving each the next value of a shared counter. Other code, such as ShifterGate.syncTo,
 * sends through CHANNEL, so register() has to run before any packet goes out.
 */
package morph;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * All mod packets are registered on this {@link SimpleChannel}.
 */
public class NetworkHandler {

    /**
     * Both acceptance predicates below compare the peer's version to this exact string, so a
     * client and a server that report different values refuse each other. Changing a packet's wire
     * layout or the registration order calls for changing this value.
     */
    private static final String PROTOCOL_VERSION = "3";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        ResourceLocation.fromNamespaceAndPath("morphosof", "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );

    /**
     * Read and incremented once per registerMessage call, so IDs run from 0 to 20 in the order
     * below; it is never reset.
     */
    private static int packetId = 0;

    /**
     * IDs follow call order, so client and server must run the same sequence. Inserting a packet
     * anywhere but the end shifts every later ID; for example, adding one before SyncShifterPacket
     * moves it from 15 to 16.
     */
    public static void register() {
        // Gets ID 0. Each registration pairs a static encode and decode, whose field order must
        // match, with a handle that receives the network context.
        CHANNEL.registerMessage(packetId++,
            SyncMorphPacket.class,
            SyncMorphPacket::encode,
            SyncMorphPacket::decode,
            SyncMorphPacket::handle);
        CHANNEL.registerMessage(packetId++,
            SyncUnlockedMorphsPacket.class,
            SyncUnlockedMorphsPacket::encode,
            SyncUnlockedMorphsPacket::decode,
            SyncUnlockedMorphsPacket::handle);
        CHANNEL.registerMessage(packetId++,
            AbilityKeyPressedPacket.class,
            AbilityKeyPressedPacket::encode,
            AbilityKeyPressedPacket::decode,
            AbilityKeyPressedPacket::handle);
        CHANNEL.registerMessage(packetId++,
            MutantActionPacket.class,
            MutantActionPacket::encode,
            MutantActionPacket::decode,
            MutantActionPacket::handle);
        CHANNEL.registerMessage(packetId++,
            SyncFavoritesPacket.class,
            SyncFavoritesPacket::encode,
            SyncFavoritesPacket::decode,
            SyncFavoritesPacket::handle);
        CHANNEL.registerMessage(packetId++,
            ToggleFavoritePacket.class,
            ToggleFavoritePacket::encode,
            ToggleFavoritePacket::decode,
            ToggleFavoritePacket::handle);
        CHANNEL.registerMessage(packetId++,
            SyncBiomassPacket.class,
            SyncBiomassPacket::encode,
            SyncBiomassPacket::decode,
            SyncBiomassPacket::handle);
        CHANNEL.registerMessage(packetId++,
            MorphAbilityFxPacket.class,
            MorphAbilityFxPacket::encode,
            MorphAbilityFxPacket::decode,
            MorphAbilityFxPacket::handle);
        CHANNEL.registerMessage(packetId++,
            ScBreakBlockPacket.class,
            ScBreakBlockPacket::encode,
            ScBreakBlockPacket::decode,
            ScBreakBlockPacket::handle);
        CHANNEL.registerMessage(packetId++,
            ScOpenDoorPacket.class,
            ScOpenDoorPacket::encode,
            ScOpenDoorPacket::decode,
            ScOpenDoorPacket::handle);
        CHANNEL.registerMessage(packetId++,
            DragonGrabDropPacket.class,
            DragonGrabDropPacket::encode,
            DragonGrabDropPacket::decode,
            DragonGrabDropPacket::handle);
        CHANNEL.registerMessage(packetId++,
            DragonGrabAnimPacket.class,
            DragonGrabAnimPacket::encode,
            DragonGrabAnimPacket::decode,
            DragonGrabAnimPacket::handle);
        CHANNEL.registerMessage(packetId++,
            AcBeamPacket.class,
            AcBeamPacket::encode,
            AcBeamPacket::decode,
            AcBeamPacket::handle);
        CHANNEL.registerMessage(packetId++,
            SculptorInputPacket.class,
            SculptorInputPacket::encode,
            SculptorInputPacket::decode,
            SculptorInputPacket::handle);
        CHANNEL.registerMessage(packetId++,
            CarryAttackPacket.class,
            CarryAttackPacket::encode,
            CarryAttackPacket::decode,
            CarryAttackPacket::handle);
        // ID 15. ShifterGate.syncTo sends this to a single player to mirror the Shifter flag and
        // whether it has been decided.
        CHANNEL.registerMessage(packetId++,
            SyncShifterPacket.class,
            SyncShifterPacket::encode,
            SyncShifterPacket::decode,
            SyncShifterPacket::handle);
        CHANNEL.registerMessage(packetId++,
            MutantDeathAnimPacket.class,
            MutantDeathAnimPacket::encode,
            MutantDeathAnimPacket::decode,
            MutantDeathAnimPacket::handle);
        CHANNEL.registerMessage(packetId++,
            MutantHeldBlocksPacket.class,
            MutantHeldBlocksPacket::encode,
            MutantHeldBlocksPacket::decode,
            MutantHeldBlocksPacket::handle);
        // ID 18, for server-to-client cooldown updates that act only on the client.
        CHANNEL.registerMessage(packetId++,
            SyncAbilityCooldownPacket.class,
            SyncAbilityCooldownPacket::encode,
            SyncAbilityCooldownPacket::decode,
            SyncAbilityCooldownPacket::handle);
        CHANNEL.registerMessage(packetId++,
            MorphAbsorbPacket.class,
            MorphAbsorbPacket::encode,
            MorphAbsorbPacket::decode,
            MorphAbsorbPacket::handle);
        // Last registration, ID 20; the counter stands at 21 after this call.
        CHANNEL.registerMessage(packetId++,
            SyncAbsorbStylePacket.class,
            SyncAbsorbStylePacket::encode,
            SyncAbsorbStylePacket::decode,
            SyncAbsorbStylePacket::handle);
    }
}
