// Stand-in for Minecraft's WalkAnimationState: how far a living entity's legs have walked, grown
// each tick by its horizontal speed.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void update(float movedSpeed, float factor) {
        speedOld = speed;
        speed += (Math.min(movedSpeed * 4.0F, 1.0F) - speed) * factor;
        position += speed;
    }

    public float position(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }
}
