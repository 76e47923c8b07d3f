// Stand-in for the host API (not the real game): a mob that can be a baby ("Age" below zero, or "IsBaby").
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class AgeableMob extends PathfinderMob {
    private int age;

    public AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    public void m_6863_(boolean baby) {
        age = baby ? -24000 : 0;
        m_6210_();
    }
    @Override public boolean m_6162_() { return age < 0; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (age < 0 && ++age == 0) m_6210_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Age", age);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Minecraft's AgeableMob always sets Age, 0 if missing, and ignores IsBaby.
        if (tag.m_128441_("Age")) {
            age = tag.m_128451_("Age");
            m_6210_();
        }
        if (tag.m_128441_("IsBaby")) m_6863_(tag.m_128471_("IsBaby"));
    }
}
