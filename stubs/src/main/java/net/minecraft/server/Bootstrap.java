// Stand-in for the host API (not the real game): loads the vanilla registries' contents, in an order that keeps their holders' initialisation acyclic.
package net.minecraft.server;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.ForgeMod;

public class Bootstrap {
    private static boolean done;

    public static synchronized void m_135870_() {
        if (done) return;
        done = true;
        Object[] touched = {Attributes.f_22276_, ForgeMod.SWIM_SPEED, Items.f_41852_, Fluids.f_76191_, Blocks.f_50016_,
                SoundEvents.f_11705_, EntityType.f_20532_};
        if (touched.length == 0) throw new IllegalStateException();
    }
}
