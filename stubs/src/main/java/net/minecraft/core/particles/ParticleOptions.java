// Stand-in for the host API (not the real game): what a particle is.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
