// Stand-in for the host API (not the real game): an animal; flying ones (bee, parrot) are FlyingAnimal.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Animal extends AgeableMob {
    public Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    public static class Flying extends Animal implements FlyingAnimal {
        public Flying(EntityType<? extends Animal> type, Level level) { super(type, level); }
    }
}
