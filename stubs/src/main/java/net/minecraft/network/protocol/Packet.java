// Stand-in for the host API (not the real game): a vanilla packet, handled by the receiving side's listener.
package net.minecraft.network.protocol;

public interface Packet<T extends PacketListener> {
    void m_5797_(T listener);
}
