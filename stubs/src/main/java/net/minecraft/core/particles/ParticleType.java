// Stand-in for the host API (not the real game): a particle kind.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final String name;

    public ParticleType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
