// Stand-in for the host API (not the real game): the mod being loaded and its configs.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private String activeModId = "minecraft";

    private ModLoadingContext() {}

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** File {@code <modid>-<type>.toml} in the config folder, loaded at once. */
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        registerConfig(type, spec, activeModId + "-" + type.name().toLowerCase(java.util.Locale.ROOT) + ".toml");
    }

    /** A ForgeConfigSpec is loaded at once from the file (which is then written back). */
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        ModConfig config = new ModConfig(type, spec, activeModId, fileName);
        if (spec instanceof ForgeConfigSpec forgeSpec) forgeSpec.load(config.getFullPath());
    }

    /** Stand-in only: the launcher names the mod whose code runs next. */
    public void setActiveModId(String modId) {
        activeModId = modId;
    }
}
