// Stand-in for the host API (not the real game): marker for a config specification.
package net.minecraftforge.fml.config;

public interface IConfigSpec<T extends IConfigSpec<T>> {}
