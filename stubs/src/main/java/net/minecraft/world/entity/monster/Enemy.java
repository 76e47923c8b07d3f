// Stand-in for the host API (not the real game): marks hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
