// Stand-in for the host API (not the real game): the damage-type tags the mod checks (projectile and fire kinds); members are added as the stand-in makes damage types.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> f_268415_ = TagKey.create(new ResourceLocation("minecraft", "f_268415_"));
    TagKey<DamageType> f_268745_ = TagKey.<DamageType>create(new ResourceLocation("minecraft", "is_fire"))
            .with(new DamageType("inFire"), new DamageType("onFire"), new DamageType("lava"), new DamageType("fireball"));
    TagKey<DamageType> f_268524_ = TagKey.create(new ResourceLocation("minecraft", "is_projectile"));
}
