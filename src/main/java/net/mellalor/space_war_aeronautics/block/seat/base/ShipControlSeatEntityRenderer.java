/*
 * Renders the seat entity by never drawing it, because shouldRender always returns false. The
 * entity stays invisible, and the white wool texture it reports is not used for drawing by this
 * renderer.
 */
package net.mellalor.space_war_aeronautics.block.seat.base;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class ShipControlSeatEntityRenderer extends EntityRenderer<ShipControlSeatEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/block/white_wool.png");

    public ShipControlSeatEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public boolean shouldRender(ShipControlSeatEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        return false;
    }

    @Override
    public ResourceLocation getTextureLocation(ShipControlSeatEntity entity) {
        return TEXTURE;
    }
}
