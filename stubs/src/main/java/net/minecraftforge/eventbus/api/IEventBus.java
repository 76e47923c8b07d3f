// Stand-in for the host API (not the real game): an event bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * A Class registers its static {@link SubscribeEvent} methods, any other object its instance
     * ones. Registering the same target twice does nothing.
     */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    /** Runs the matching listeners; true when the event is cancelable and was cancelled. */
    boolean post(Event event);
}
