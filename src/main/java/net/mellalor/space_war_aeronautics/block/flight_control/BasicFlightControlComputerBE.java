/*
 * Flight-control computer block entity that also owns a fixed monitor screen. The constructor
 * derives the screen's yaw from the block's FACING, builds a MonitorComponent with the pixel sizes
 * below, then locks its angles and offsets. It also wires clicks outside the screen to open this
 * block's menu and sends every state change to a client sync. Saving and loading put the inherited
 * flight-control data and the monitor state in one tag, and the nested Renderer hands drawing to
 * the shared monitor routine.
 */
package net.mellalor.space_war_aeronautics.block.flight_control;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.block.state.BlockState;
import net.mellalor.space_war_aeronautics.block.flight_control.base.AbstractFlightControlBE;
import net.mellalor.space_war_aeronautics.block.monitor.base.BaseMonitorRendererMethod;
import net.mellalor.space_war_aeronautics.block.monitor.base.IMonitorProvider;
import net.mellalor.space_war_aeronautics.block.monitor.base.MonitorComponent;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

import org.joml.Vector3f;

public class BasicFlightControlComputerBE extends AbstractFlightControlBE implements IMonitorProvider {

    private static final Component NAME = Component.translatable("block.space_war_aeronautics.basic_flight_control_computer");

    /**
     * Sizes and offsets are in pixels, sixteen to a block. With zero borders the drawable area is
     * 10.75/16 ≈ 0.672 by 9.6/16 = 0.6 blocks, starting 3.55/16 ≈ 0.222 across and 3.0/16 = 0.1875
     * up the face.
     */
    private static final float WIDTH_SIZE = 10.75f;
    private static final float HEIGHT_SIZE = 9.6f;
    private static final float WIDTH_BORDER = 0f;
    private static final float HEIGHT_BORDER = 0f;

    private static final float DEF_WIDTH_OFFSET = 3.55f;
    private static final float DEF_HEIGHT_OFFSET = 3.0f;
    private static final float SURFACE_DISTANCE = 0.025f;

    private final MonitorComponent monitorComponent;
    private final Vector3f faceVec;
    private final float pitch;
    private final float yaw;

    public BasicFlightControlComputerBE( BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.BASIC_FLIGHT_CONTROL_COMPUTER_BE.get(), pos, blockState);

        // Replaces the hovComp value inherited from AbstractFlightControlBE with this block's own
        // 1.6.
        hovComp = 1.6f;

        Direction blockFacing = blockState.getValue(BasicFlightControlComputer.FACING);
        faceVec = new Vector3f(
                blockFacing.getStepX(),
                blockFacing.getStepY(),
                blockFacing.getStepZ()
        );
        pitch = 0f;
        // Yaw in degrees from the horizontal facing vector: south (0,0,1) gives atan2(0,1) = 0 and
        // east (1,0,0) gives atan2(-1,0) = -90.
        yaw = (float) Math.toDegrees(Math.atan2(-faceVec.x(), faceVec.z()));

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

        // The angles must be set before dynamic mode is switched off, because setAngles returns
        // early once dynamicMonitor is false. The NBT listener is only attached below, so this
        // call falls back to syncToClient.
        monitorComponent.setAngles(pitch, yaw);
        // From here on, setAngles and setOffset calls are ignored for this screen.
        monitorComponent.setDynamicMonitor(false);
        // A click outside the screen area opens the menu of the clicked block entity when it is a
        // MenuProvider. The block position is written into the extra data sent with the opening,
        // so the client side can find the block.
        monitorComponent.setOnClickOuter((blockEntity, player, widthPixel, heightPixel) -> {
            if (blockEntity instanceof MenuProvider menuProvider) {
                player.openMenu(menuProvider, pfb -> pfb.writeBlockPos(blockEntity.getBlockPos()));
            }
        });
        monitorComponent.setOnNbtChanged(blockEntity -> syncToClient());
    }

    @Override
    protected boolean usesThrusterControlSystem() {
        return true;
    }

    @Override
    public boolean acceptsThrusterConnections() {
        return true;
    }

    @Override
    public MonitorComponent getMonitorComponent() {
        return monitorComponent;
    }

    @Override
    public AbstractFlightControlBE getFlightControl() {
        return this;
    }

    @Override
    public Component getDisplayName() {
        return NAME;
    }

    @Override
    protected void putTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.putTag(tag, registries);
        monitorComponent.putTag(tag);
    }

    @Override
    protected void loadTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadTag(tag, registries);
        monitorComponent.loadTag(tag);
    }

    public static class Renderer implements BlockEntityRenderer<BasicFlightControlComputerBE> {

        public Renderer(BlockEntityRendererProvider.Context ctx) {
        }

        /**
         * Keeps the screen rendering for up to 256 blocks away.
         */
        @Override
        public int getViewDistance() {
            return 256;
        }

        @Override
        public void render(
                BasicFlightControlComputerBE blockEntity,
                float partialTicks,
                PoseStack matrixStack,
                MultiBufferSource bufferSource,
                int packedLight,
                int packedOverlay
        ) {
            BaseMonitorRendererMethod.render(blockEntity, false, partialTicks, matrixStack, bufferSource, packedLight, packedOverlay);
        }
    }
}
