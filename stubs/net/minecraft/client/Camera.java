// Stand-in for Minecraft's Camera: first person, at the eyes of the entity it follows.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public Vec3 getPosition() {
        return entity == null ? Vec3.ZERO : entity.getEyePosition();
    }
}
