// Stand-in for the host API (not the real game): a key of an entity's synced data.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
}
