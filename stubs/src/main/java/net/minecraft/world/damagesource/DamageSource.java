// Stand-in for the host API (not the real game): one instance of damage: its type, the direct entity and the attacker.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity m_7639_() { return causingEntity; }
    public Entity m_7640_() { return directEntity; }
    public boolean m_269533_(TagKey<DamageType> tag) { return tag.contains(type); }

    @Override
    public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}
