package morph;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * The Java class behind an entity type, found by building one throwaway entity.
 */
public final class EntityClassResolver {

    private EntityClassResolver() {}

    /**
     * Creates an entity of the type in the level (never added to it), discards it and returns its
     * class; null when the type is null, builds nothing or fails.
     */
    @Nullable
    public static Class<?> classOf(EntityType<?> type, ServerLevel level) {
        // A null level also gives null. Nothing is built then.
        if (type == null || level == null) return null;
        try {
            // Built only to read its runtime class, which can be narrower than the type's declared
            // class.
            Entity entity = type.m_20615_(level);
            if (entity == null) return null;
            Class<?> cls = entity.getClass();
            // Discarded at once, since the entity was only needed for its class.
            entity.m_146870_();
            return cls;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
