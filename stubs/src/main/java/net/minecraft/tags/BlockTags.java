// Stand-in for the host API (not the real game): the block tag the mod checks; its members are set in Blocks.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13086_ = TagKey.create(new ResourceLocation("minecraft", "f_13086_"));
}
