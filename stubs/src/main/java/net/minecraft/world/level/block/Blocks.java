// Stand-in for the host API (not the real game): the blocks of the stand-in's flat world and those the mod names.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block f_50016_ = register("air", new Block(0f, true));
    public static final Block f_50752_ = register("bedrock", new Block(-1f, false));
    public static final Block f_50069_ = register("stone", new Block(1.5f, false));
    public static final Block f_50493_ = register("dirt", new Block(0.5f, false));
    public static final Block f_50440_ = register("grass_block", new Block(0.6f, false));
    public static final Block f_49992_ = register("sand", new FallingBlock(0.5f));
    public static final Block f_49993_ = register("red_sand", new FallingBlock(0.5f));
    public static final Block f_49994_ = register("gravel", new FallingBlock(0.6f));
    public static final Block f_50062_ = register("sandstone", new Block(0.8f, false));
    public static final Block f_50394_ = register("red_sandstone", new Block(0.8f, false));
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_));
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.f_76195_));
    public static final Block f_50083_ = register("fire", new Block(0f, true));
    public static final Block f_50450_ = register("magma_block", new Block(0.5f, false));

    static {
        BlockTags.f_13086_.with(f_50450_);
    }

    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), block);
        return block;
    }
}
