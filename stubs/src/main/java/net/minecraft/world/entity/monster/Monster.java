// Stand-in for the host API (not the real game): a hostile walking mob.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Monster extends PathfinderMob implements Enemy {
    /**
     * The game's Monster has no baby flag; IsBaby is a zombie tag.
     */
    private boolean baby;

    public Monster(EntityType<? extends Monster> type, Level level) { super(type, level); }

    @Override public boolean m_6162_() { return baby; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (baby) tag.m_128379_("IsBaby", true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("IsBaby")) {
            baby = tag.m_128471_("IsBaby");
            m_6210_();
        }
    }
}
