/*
 * Tool item that nudges a monitor block entity's angles or offset, working only on the server. Its
 * step size and its mode byte are stored in the stack's custom data. useOn reads both values and
 * applies the step along an axis chosen by the clicked face. use in the air raises or lowers the
 * step. Each change is shown to the player as an action-bar message, and the held stack is then
 * re-synced to the client.
 */
package net.mellalor.space_war_aeronautics.item.tool;

import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.mellalor.space_war_aeronautics.block.monitor.base.IMonitorProvider;
import net.mellalor.space_war_aeronautics.block.monitor.base.MonitorComponent;
import net.mellalor.space_war_aeronautics.registry.ModSounds;

public class ModWrench extends Item {
    /**
     * Mode values stored under TAG_STATE. Any state other than ROTATE is handled as MOVE by useOn.
     */
    public static final byte ROTATE = 0;
    public static final byte MOVE = 1;

    private static final String TAG_STATE = "ModeState";
    private static final String TAG_VALUE = "Value";

    public ModWrench(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public InteractionResult useOn(UseOnContext pContext) {
        Level level = pContext.getLevel();
        // The client reports success without changing anything. The server does the real update.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        Player player = pContext.getPlayer();
        if (player == null) {
            return InteractionResult.PASS;
        }

        BlockEntity blockEntity = level.getBlockEntity(pContext.getClickedPos());
        if (blockEntity instanceof IMonitorProvider provider) {
            ItemStack itemStack = pContext.getItemInHand();
            // Sneaking adds the step and otherwise subtracts it. With the default step of 1.0, a
            // normal click lowers pitch or offset by 1.0.
            float value = player.isShiftKeyDown() ? getValue(itemStack) : -getValue(itemStack);
            MonitorComponent monitorComponent = provider.getMonitorComponent();
            if (getState(itemStack) == ROTATE) {
                // Clicking a side face changes pitch, and clicking the top or bottom face changes
                // yaw. The same split picks the width or height offset in MOVE mode.
                if (pContext.getClickedFace() != Direction.UP && pContext.getClickedFace() != Direction.DOWN) {
                    monitorComponent.setAngles(monitorComponent.getPitch() + value, monitorComponent.getYaw());
                } else {
                    monitorComponent.setAngles(monitorComponent.getPitch(), monitorComponent.getYaw() + value);
                }
                player.displayClientMessage(Component.translatable("tip.space_war_aeronautics.block_rotate")
                        .append(String.format("yaw: %.1f, pitch: %.1f", monitorComponent.getYaw(), monitorComponent.getPitch())), true);
            } else {
                if (pContext.getClickedFace() != Direction.UP && pContext.getClickedFace() != Direction.DOWN) {
                    monitorComponent.setOffset(monitorComponent.getWidthOffset() + value, monitorComponent.getHeightOffset());
                } else {
                    monitorComponent.setOffset(monitorComponent.getWidthOffset(), monitorComponent.getHeightOffset() + value);
                }
                player.displayClientMessage(Component.translatable("tip.space_war_aeronautics.block_offset")
                        .append(String.format("offset_x: %.1f, offset_y: %.1f", monitorComponent.getWidthOffset(), monitorComponent.getHeightOffset())), true);
            }
            // A null player argument sends the sound to every nearby player, including the one
            // using the tool.
            level.playSound(null, pContext.getClickedPos(), ModSounds.WRENCH_SOUND.get(), SoundSource.BLOCKS, 1, 1);
            // Resends the stack so the client sees the updated custom data.
            syncHeldStack(player);
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
        ItemStack itemStack = pPlayer.getItemInHand(pUsedHand);
        if (!pLevel.isClientSide()) {
            float current = getValue(itemStack);
            // Steps by 0.5 with a floor of 0.5. From 1.0, sneaking gives 0.5. From 0.5, sneaking
            // gives max(0.5, 0.0), which is 0.5. Without sneaking, 0.5 becomes 1.0.
            float next = Math.max(0.5f, current + (pPlayer.isShiftKeyDown() ? -0.5f : 0.5f));
            setValue(itemStack, next);
            pPlayer.displayClientMessage(Component.translatable("tip.space_war_aeronautics.tool_strength")
                    .append(String.format("%.1f", next)), true);
            syncHeldStack(pPlayer);
            return InteractionResultHolder.success(itemStack);
        }

        // The client always returns success. Only the server branch changes the step.
        return InteractionResultHolder.success(itemStack);
    }

    public byte getState(ItemStack itemStack) {
        // copyTag returns a copy of the tag, so any edit must be written back through
        // setCustomData. With no component the tag is empty and the mode falls back to ROTATE.
        CompoundTag tag = itemStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains(TAG_STATE) ? tag.getByte(TAG_STATE) : ROTATE;
    }

    public void setState(ItemStack itemStack, byte state) {
        CompoundTag tag = itemStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putByte(TAG_STATE, state);
        setCustomData(itemStack, tag);
    }

    public float getValue(ItemStack itemStack) {
        CompoundTag tag = itemStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Stacks with no stored value use a step of 1.0.
        return tag.contains(TAG_VALUE) ? tag.getFloat(TAG_VALUE) : 1.0f;
    }

    public void setValue(ItemStack itemStack, float value) {
        CompoundTag tag = itemStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putFloat(TAG_VALUE, value);
        setCustomData(itemStack, tag);
    }

    private static void setCustomData(ItemStack itemStack, CompoundTag tag) {
        // An empty tag removes the component instead of storing an empty one.
        if (tag.isEmpty()) {
            itemStack.remove(DataComponents.CUSTOM_DATA);
        } else {
            itemStack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    private static void syncHeldStack(Player player) {
        // Marks the inventory dirty and, on a server player, broadcasts container changes so the
        // client receives the new data.
        player.getInventory().setChanged();
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.containerMenu.broadcastChanges();
        }
    }
}
