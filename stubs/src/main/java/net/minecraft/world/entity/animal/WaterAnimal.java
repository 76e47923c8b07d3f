// Stand-in for the host API (not the real game): a water mob that breathes under water.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class WaterAnimal extends PathfinderMob {
    public WaterAnimal(EntityType<? extends WaterAnimal> type, Level level) { super(type, level); }

    @Override public boolean m_6040_() { return true; }
}
