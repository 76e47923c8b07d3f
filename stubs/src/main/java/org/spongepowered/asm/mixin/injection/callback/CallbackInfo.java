// Stand-in for the host API (not the real game): Mixin callback handle; mixins are not applied by the stand-in.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    /** @throws IllegalStateException when the injection was not declared cancellable */
    public void cancel() {
        // Mixin throws CancellationException here instead.
        if (!cancellable) throw new IllegalStateException("The call " + name + " is not cancellable");
        cancelled = true;
    }
}
