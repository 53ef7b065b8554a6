/*
 * Large monitor block entity mounted on a block face. It takes its facing-derived pitch and yaw
 * from BaseMonitorBE and builds a MonitorComponent with the pixel sizes below. The monitor stays
 * dynamic, so its angles and offsets can still change, and every state change goes to a client
 * sync. The nested Renderer passes drawing to the shared monitor routine.
 */
package net.mellalor.space_war_aeronautics.block.monitor;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.mellalor.space_war_aeronautics.block.monitor.base.BaseMonitorBE;
import net.mellalor.space_war_aeronautics.block.monitor.base.BaseMonitorRendererMethod;
import net.mellalor.space_war_aeronautics.block.monitor.base.MonitorComponent;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class LargeHorizontalMonitorBE extends BaseMonitorBE {

    /**
     * Sizes in pixels give a drawable area of (16 - 2*0.75)/16 = 0.90625 by (12 - 2*0.75)/16 =
     * 0.65625 blocks. With these values the MonitorComponent clamps pin the width offset to 0 and
     * let the height offset range from -2 to 2.
     */
    public static final float WIDTH_SIZE = 16;
    public static final float HEIGHT_SIZE = 12;
    public static final float WIDTH_BORDER = 0.75f;
    public static final float HEIGHT_BORDER = 0.75f;

    public static final float DEF_WIDTH_OFFSET = 0;
    public static final float DEF_HEIGHT_OFFSET = 2;
    public static final float SURFACE_DISTANCE = 5.1f;

    private final MonitorComponent monitorComponent;

    public LargeHorizontalMonitorBE(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.LARGE_HORIZONTAL_MONITOR_BE.get(), pos, blockState);

        monitorComponent = new MonitorComponent(
                this,
                WIDTH_SIZE,
                HEIGHT_SIZE,
                WIDTH_BORDER,
                HEIGHT_BORDER,
                DEF_WIDTH_OFFSET,
                DEF_HEIGHT_OFFSET,
                SURFACE_DISTANCE
        );
        // pitch and yaw were already computed from FACING by the BaseMonitorBE constructor, which
        // runs before this line.
        monitorComponent.setAngles(pitch, yaw);
        monitorComponent.setOnNbtChanged(blockEntity -> syncToClient());
    }

    @Override
    public MonitorComponent getMonitorComponent() {
        return monitorComponent;
    }

    public static class Renderer implements BlockEntityRenderer<LargeHorizontalMonitorBE> {

        public Renderer(BlockEntityRendererProvider.Context ctx) {
        }

        @Override
        public int getViewDistance() {
            return 256;
        }

        @Override
        public void render(
                LargeHorizontalMonitorBE blockEntity,
                float partialTicks,
                PoseStack matrixStack,
                MultiBufferSource bufferSource,
                int packedLight,
                int packedOverlay
        ) {
            BaseMonitorRendererMethod.render(blockEntity, true, partialTicks, matrixStack, bufferSource, packedLight, packedOverlay);
        }
    }
}
