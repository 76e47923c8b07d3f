// Stand-in for the host API (not the real game): a lazily resolved, invalidatable optional.
package net.minecraftforge.common.util;

import java.util.Objects;
import java.util.Optional;

/**
 * The supplier runs on first use and its value is kept. After {@link #invalidate()} the optional
 * is empty. A supplier that returns null counts as empty. {@link #map} applies its function at
 * once: a null result gives {@link #empty()}.
 */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final NonNullSupplier<T> supplier;
    private T resolved;
    private boolean valid = true;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    public static <T> LazyOptional<T> empty() {
        return EMPTY.cast();
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T value() {
        if (!valid || supplier == null) return null;
        // A null result here counts as empty and reruns the supplier later; Forge throws
        // IllegalStateException.
        if (resolved == null) resolved = supplier.get();
        return resolved;
    }

    public boolean isPresent() {
        return valid && supplier != null;
    }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        Objects.requireNonNull(consumer);
        T v = value();
        if (v != null) consumer.accept(v);
    }

    public <U> LazyOptional<U> map(NonNullFunction<? super T, ? extends U> mapper) {
        Objects.requireNonNull(mapper);
        T v = value();
        if (v == null) return empty();
        // Runs the mapper now; Forge defers it.
        U mapped = mapper.apply(v);
        return mapped == null ? empty() : new LazyOptional<>(() -> mapped);
    }

    public Optional<T> filter(NonNullPredicate<? super T> predicate) {
        Objects.requireNonNull(predicate);
        return resolve().filter(predicate::test);
    }

    public T orElse(T other) {
        T v = value();
        return v != null ? v : other;
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(value());
    }

    /** Makes this optional empty from now on (the shared empty instance stays as it is). */
    public void invalidate() {
        if (this != EMPTY) {
            valid = false;
            resolved = null;
        }
    }
}
