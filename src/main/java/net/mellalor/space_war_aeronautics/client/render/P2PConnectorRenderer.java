package net.mellalor.space_war_aeronautics.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.mellalor.space_war_aeronautics.block.base.ModConnectorBE;
import net.mellalor.space_war_aeronautics.block.base.ModGuestBE;
import net.mellalor.space_war_aeronautics.block.base.ModHostBE;
import net.mellalor.space_war_aeronautics.item.tool.P2PConnector;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Renders selection highlight for connector blocks (Host/Guest) when the
 * {@link P2PConnector} is in the player's main hand.
 * <p>
 * Runs on the {@code AFTER_TRANSLUCENT_BLOCKS} stage and draws:
 * <ol>
 *   <li>a colored wireframe outline for the selected block position,</li>
 *   <li>a colored wireframe outline for the targeted block,</li>
 *   <li>beams from each active guest to its parent.</li>
 * </ol>
 */
public final class P2PConnectorRenderer {

    // Host: light blue, Guest: mint green, Invalid: red
    private static final int HOST_COLOR    = 0x40C4FF;
    /**
     * Colours are packed 0xRRGGBB with no alpha; the outline alpha is applied separately when
     * drawing.
     */
    private static final int GUEST_COLOR   = 0x69F0AE;
    private static final int INVALID_COLOR = 0xFF0000;

    // Pre-created thick-line render type (immutable, safe to reuse across frames)
    private static final RenderType THICK_LINES = CustomRenderTypes.createOutlineRenderType(6.0f);

    private P2PConnectorRenderer() {}

    /**
     * Event handler called for every level render stage. Every stage but one is filtered out
     * below.
     */
    public static void render(RenderLevelStageEvent event) {
        // Drawing at one stage only avoids repeating the outlines once per stage each frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        // There is no player or level while not in a world.
        if (player == null || level == null) {
            return;
        }

        ItemStack heldStack = player.getMainHandItem();
        // Only the main hand counts; holding the connector in the off hand draws nothing.
        if (!(heldStack.getItem() instanceof P2PConnector)) {
            return;
        }

        PoseStack ps = event.getPoseStack();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);

        // Each step flushes its own batch, so this order is also the draw order.
        renderSelectionOutline(mc, level, ps, heldStack, partialTick);
        renderTargetOutline(mc, level, ps, partialTick);
        renderConnections(mc, level, ps, partialTick);
    }

    /**
     * Renders a colored outline around the block position stored as the
     * connector's current selection.
     */
    private static void renderSelectionOutline(Minecraft mc, ClientLevel level,
                                                PoseStack ps, ItemStack stack, float partialTick) {
        BlockPos selectedPos = P2PConnector.getSelectionPos(stack);
        if (selectedPos == null) {
            return;
        }

        BlockEntity be = level.getBlockEntity(selectedPos);
        // A stored selection whose block is no longer a connector is skipped.
        if (!(be instanceof ModConnectorBE)) {
            return;
        }

        VoxelShape shape = level.getBlockState(selectedPos).getShape(level, selectedPos);
        // Any connector that is not a host is coloured as a guest.
        int color = (be instanceof ModHostBE) ? HOST_COLOR : GUEST_COLOR;
        renderBlockOutline(mc, ps, be, selectedPos, shape, color, partialTick);
    }

    /**
     * Renders a colored outline around the targeted block — host/guest get
     * their respective colors, non-connector blocks (invalid target) get red.
     */
    private static void renderTargetOutline(Minecraft mc, ClientLevel level,
                                             PoseStack ps, float partialTick) {
        HitResult hit = mc.hitResult;
        // A miss or an entity hit draws no target outline.
        if (!(hit instanceof BlockHitResult blockHit)) {
            return;
        }

        BlockPos targetPos = blockHit.getBlockPos();
        BlockState state = level.getBlockState(targetPos);
        VoxelShape shape = state.getShape(level, targetPos);

        // This may be null for blocks without an entity. Sub-level lookup then falls back to the
        // position, and the colour becomes red.
        BlockEntity be = level.getBlockEntity(targetPos);
        int color;
        if (be instanceof ModHostBE) {
            color = HOST_COLOR;
        } else if (be instanceof ModGuestBE) {
            color = GUEST_COLOR;
        } else {
            color = INVALID_COLOR;
        }

        renderBlockOutline(mc, ps, be, targetPos, shape, color, partialTick);
    }

    /**
     * Renders a beam from each active guest to its parent.
     * <p>
     * Reads the {@link ModGuestBE#ACTIVE_BE} list.  Guests without a parent
     * position are skipped.
     */
    private static void renderConnections(Minecraft mc, ClientLevel level, PoseStack ps, float partialTick) {
        // Clean stale entries (removed, other level, or no parent)
        ModGuestBE.ACTIVE_BE.removeIf(be -> be == null || be.isRemoved()
                || be.getLevel() != level || be.getParent() == null);

        // Stale entries were just pruned from the shared list, which mutates it on every frame
        // this runs.
        if (ModGuestBE.ACTIVE_BE.isEmpty()) {
            return;
        }

        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        Vec3 camPos = mc.gameRenderer.getMainCamera().getPosition();
        // Game time is passed to the beam renderer.
        long gameTime = level.getGameTime();

        ps.pushPose();
        // Beam endpoints are world-space, so shifting by the negated camera makes them
        // camera-relative.
        ps.translate(-camPos.x, -camPos.y, -camPos.z);

        for (ModGuestBE guest : ModGuestBE.ACTIVE_BE) {
            BlockPos parentPos = guest.getParent();
            if (parentPos == null) continue;

            // Guest position
            Vec3 fromPos = resolveBlockCenter(level, guest, guest.getBlockPos(), partialTick);
            // Parent raw BlockPos
            BlockEntity parentBe = level.getBlockEntity(parentPos);
            // parentBe may be null when the parent block has no entity here; the lookup then uses
            // parentPos alone.
            Vec3 toPos = resolveBlockCenter(level, parentBe, parentPos, partialTick);

            BeaconStyleRenderer.renderCustomBeam(
                    ps, buffer, partialTick, 1f, gameTime,
                    fromPos, toPos,
                    new float[]{0.3f, 1f, 0.75f},
                    0.01f, 0.075f, 1f, 0.5f
            );
        }

        ps.popPose();
        // Flushing here draws the beams at this stage instead of waiting for a later batch end.
        buffer.endBatch();
    }

    /**
     * Renders a VoxelShape outline around the given block position using the
     * thick-line render type for colored highlight display.
     * <p>
     * Handles Sable sub-level transforms by querying the sub-level's render
     * pose and transforming both position and rotation.
     */
    private static void renderBlockOutline(Minecraft mc, PoseStack ps, BlockEntity be, BlockPos pos,
                                            VoxelShape shape, int color, float partialTick) {
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        Vec3 camPos = mc.gameRenderer.getMainCamera().getPosition();

        // This is the block's minimum corner, not its centre, because VoxelShape coordinates are
        // relative to that corner.
        Vec3 fromPos = resolveBlockOrigin(mc.level, be, pos, partialTick);
        // Null for blocks outside a sub-level, meaning no rotation.
        Quaterniond fromRotation = resolveRotation(be, pos, partialTick);

        VertexConsumer vc = buffer.getBuffer(THICK_LINES);

        ps.pushPose();
        ps.translate(-camPos.x, -camPos.y, -camPos.z);

        // Unpacks 0xRRGGBB into 0..1 floats; for example, 0x40C4FF gives r≈0.25, g≈0.77, b=1.0.
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;

        VoxelShapeRenderer.renderVoxelShape(
                ps, vc, shape,
                fromPos.x, fromPos.y, fromPos.z,
                r, g, b, 0.8f,
                fromRotation
        );

        ps.popPose();
        buffer.endBatch();
    }

    /** Block center position transformed by Sable sub-level render pose. */
    private static Vec3 resolveBlockCenter(ClientLevel level, BlockEntity be, BlockPos pos, float partialTick) {
        Vec3 origin = resolveBlockOrigin(level, be, pos, partialTick);
        Quaterniond rotation = resolveRotation(be, pos, partialTick);

        // Outside a sub-level, the centre is simply the corner plus half a block on each axis.
        if (rotation == null) {
            return origin.add(0.5, 0.5, 0.5);
        }
        // The half-block offset must be rotated with the ship. A 90° turn about Y maps (0.5, 0.5,
        // 0.5) to (0.5, 0.5, -0.5).
        Vector3d rotatedCenter = rotation.transform(new Vector3d(0.5, 0.5, 0.5));
        return origin.add(rotatedCenter.x, rotatedCenter.y, rotatedCenter.z);
    }

    /** Block origin (block pos) transformed by Sable sub-level render pose, or world pos for non-ship blocks. */
    private static Vec3 resolveBlockOrigin(ClientLevel level, BlockEntity be, BlockPos pos, float partialTick) {
        ClientSubLevelAccess subLevel = resolveClientSubLevel(be, pos);

        // Non-ship land block: return world position directly
        if (subLevel == null) {
            return new Vec3(pos.getX(), pos.getY(), pos.getZ());
        }

        // Ship block: transform into world space via sub-level pose
        Pose3dc subLevelRender = subLevel.renderPose(partialTick);
        // pos is in the sub-level's own coordinates, and the render pose for this partial tick
        // maps it into world space.
        Vector3d transformed = subLevelRender.transformPosition(
                new Vector3d(pos.getX(), pos.getY(), pos.getZ()), new Vector3d());
        return new Vec3(transformed.x, transformed.y, transformed.z);
    }

    /** Block rotation from Sable sub-level render pose as a copyable Quaterniond, or null if no sub-level. */
    private static Quaterniond resolveRotation(BlockEntity be, BlockPos pos, float partialTick) {
        ClientSubLevelAccess subLevel = resolveClientSubLevel(be, pos);
        if (subLevel == null) return null;
        // A new quaternion is built so later changes cannot alter the pose's own orientation.
        return new Quaterniond(subLevel.renderPose(partialTick).orientation());
    }

    /** Resolve the client-side sub-level containing the given block entity or position. */
    private static ClientSubLevelAccess resolveClientSubLevel(BlockEntity be, BlockPos pos) {
        // The block entity takes precedence; the position is used only when the entity is null.
        if (be != null) {
            return Sable.HELPER.getContainingClient(be);
        }
        if (pos != null) {
            return Sable.HELPER.getContainingClient(pos);
        }
        // With neither an entity nor a position, the block is treated as a plain world block.
        return null;
    }
}
