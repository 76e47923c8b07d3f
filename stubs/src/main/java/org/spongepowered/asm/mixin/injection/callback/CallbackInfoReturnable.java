// Stand-in for the host API (not the real game): Mixin callback handle; mixins are not applied by the stand-in.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable) { this(name, cancellable, null); }

    public CallbackInfoReturnable(String name, boolean cancellable, R returnValue) {
        super(name, cancellable);
        this.returnValue = returnValue;
    }

    /** Replaces the result and cancels the call (so it must be cancellable). */
    public void setReturnValue(R returnValue) {
        cancel();
        this.returnValue = returnValue;
    }
}
