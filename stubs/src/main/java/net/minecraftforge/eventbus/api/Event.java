// Stand-in for the host API (not the real game): base class of all bus events.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Event {
    /** Outcome a listener can give an event marked {@link HasResult}. */
    public enum Result { DENY, DEFAULT, ALLOW }

    /** Marks an event class whose result is meaningful. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface HasResult {}

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public Event() {}

    /** True when this class or a superclass carries {@link Cancelable}. */
    public boolean isCancelable() {
        return markedWith(Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Throws UnsupportedOperationException on an event that is not {@link Cancelable}. */
    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(
                    "setCanceled called on a non-cancelable event: " + getClass().getName());
        }
        canceled = cancel;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }

    private boolean markedWith(Class<? extends java.lang.annotation.Annotation> marker) {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(marker)) return true;
        }
        return false;
    }
}
