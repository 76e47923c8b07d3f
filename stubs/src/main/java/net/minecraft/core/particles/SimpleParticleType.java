// Stand-in for the host API (not the real game): a particle kind with no options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    /**
     * The game's constructor takes a limiter flag, not a name.
     */
    public SimpleParticleType(String name) { super(name); }
}
