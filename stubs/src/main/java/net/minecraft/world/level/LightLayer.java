// Stand-in for the host API (not the real game): sky or block light.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
