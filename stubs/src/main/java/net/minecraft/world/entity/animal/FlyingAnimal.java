// Stand-in for the host API (not the real game): marks flying animals (bee, parrot).
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {
}
