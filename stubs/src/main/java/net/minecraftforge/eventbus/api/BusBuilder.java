// Stand-in for the host API (not the real game): makes event buses.
package net.minecraftforge.eventbus.api;

public final class BusBuilder {
    private BusBuilder() {}

    public static BusBuilder builder() {
        return new BusBuilder();
    }

    public IEventBus build() {
        return new StandInEventBus();
    }
}
