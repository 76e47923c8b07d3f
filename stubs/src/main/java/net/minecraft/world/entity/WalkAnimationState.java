// Stand-in for the host API (not the real game): walk animation speed and position.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    public void m_267771_(float speed) { this.speed = speed; }
    public void m_267566_(float target, float factor) {
        speed += (target - speed) * factor;
        position += speed;
    }
    public float m_267731_() { return speed; }
    public float m_267756_() { return position; }
}
