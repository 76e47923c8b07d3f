// Stand-in for the host API (not the real game): a function of a non-null value.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullFunction<T, R> {
    R apply(T t);
}
