// Stand-in for the host API (not the real game): one side of a connection that handles packets.
package net.minecraft.network.protocol;

public interface PacketListener {
}
