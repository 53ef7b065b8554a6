/*
 * Links host and guest connector block entities with a two-click selection whose first position is
 * kept in the item's custom data as a packed long. The first click on a connector stores that
 * position. A later click on a connector of the opposite role adds or removes the link through
 * addOrRemoveConnect, which updates the host's child list and the guest's parent together.
 * Clicking the selected block again, clicking a non-connector, or sneak-using in the air clears
 * the selection.
 */
package net.mellalor.space_war_aeronautics.item.tool;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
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
import net.mellalor.space_war_aeronautics.block.base.ModConnectorBE;
import net.mellalor.space_war_aeronautics.block.base.ModGuestBE;
import net.mellalor.space_war_aeronautics.block.base.ModHostBE;
import net.mellalor.space_war_aeronautics.block.flight_control.base.AbstractFlightControlBE;

public class P2PConnector extends Item {
    private static final String SELECTION_POS = "SelectionPos";

    public P2PConnector(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public InteractionResult useOn(UseOnContext pContext) {
        Level level = pContext.getLevel();
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        Player player = pContext.getPlayer();
        if (player == null) {
            return InteractionResult.PASS;
        }

        ItemStack itemStack = pContext.getItemInHand();
        BlockPos clickedPos = pContext.getClickedPos();
        BlockEntity currentBE = level.getBlockEntity(clickedPos);
        BlockPos selectionPos = getSelectionPos(itemStack);
        // preBE is null when nothing is selected or when the stored position no longer has a block
        // entity.
        BlockEntity preBE = selectionPos == null ? null : level.getBlockEntity(selectionPos);

        // Clicking the selected block again clears the selection. The check also matches when both
        // are null, such as clicking a plain block while holding no valid selection.
        if (currentBE == preBE) {
            clearSelection(player, itemStack);
            return InteractionResult.SUCCESS;
        }

        if (currentBE instanceof ModConnectorBE current) {
            if (preBE instanceof ModConnectorBE pre) {
                // Host first, then guest: the link toggles and the host stays selected, so further
                // guests can be linked one after another.
                if (pre instanceof ModHostBE pHost && current instanceof ModGuestBE cGuest) {
                    addOrRemoveConnect(player, pHost, cGuest);
                } else if (current instanceof ModHostBE cHost && pre instanceof ModGuestBE pGuest) {
                    // Guest first, then host: after toggling, the selection is cleared without a
                    // message. The syncHeldStack below sends that change to the client.
                    addOrRemoveConnect(player, cHost, pGuest);
                    clearSelection(itemStack);
                } else {
                    // Two hosts, two guests, or a connector with neither role: the clicked block
                    // becomes the new selection.
                    setSelection(player, itemStack, clickedPos);
                }
                syncHeldStack(player);
            } else {
                setSelection(player, itemStack, clickedPos);
            }
            return InteractionResult.SUCCESS;
        }

        // Clicking anything that is not a connector clears the selection.
        clearSelection(player, itemStack);
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack itemStack = player.getItemInHand(usedHand);
        // Only a sneaking use on the server clears the selection. Any other use passes.
        if (!level.isClientSide() && player.isShiftKeyDown()) {
            clearSelection(player, itemStack);
            return InteractionResultHolder.success(itemStack);
        }

        return InteractionResultHolder.pass(itemStack);
    }

    private static void addOrRemoveConnect(Player player, ModHostBE host, ModGuestBE guest) {
        // A flight-control host refuses thruster guests while acceptsThrusterConnections is false.
        // Nothing is changed in that case.
        if (host instanceof AbstractFlightControlBE flightControl && (guest.getBeType() == ModConnectorBE.ConnectorType.THRUSTER
                && !flightControl.acceptsThrusterConnections())) {
            player.displayClientMessage(Component.literal("Thruster to flight control connections are temporarily disabled."), true);
            return;
        }

        BlockPos pos = guest.getBlockPos();
        // If addChild succeeds, the guest records the host as its parent. If it returns false, the
        // link is removed from both sides, which makes repeated clicks toggle the link.
        if (host.addChild(pos)) {
            guest.setParent(host.getBlockPos());
            player.displayClientMessage(Component.translatable("tip.space_war_aeronautics.add_p2p_child"), true);
        } else {
            host.removeChild(pos);
            guest.removeParent();
            player.displayClientMessage(Component.translatable("tip.space_war_aeronautics.removed_child"), true);
        }
    }

    private static void setSelection(Player player, ItemStack itemStack, BlockPos pos) {
        setSelectionPos(itemStack, pos);
        // Passes the coordinates as arguments so the message shows which block was selected.
        player.displayClientMessage(Component.translatable("tip.space_war_aeronautics.p2p_selected", pos.getX(), pos.getY(), pos.getZ()), true);
        syncHeldStack(player);
    }

    private static void clearSelection(Player player, ItemStack itemStack) {
        clearSelection(itemStack);
        player.displayClientMessage(Component.translatable("tip.space_war_aeronautics.p2p_cleared"), true);
        syncHeldStack(player);
    }

    private static void clearSelection(ItemStack itemStack) {
        setSelectionPos(itemStack, null);
    }

    public static BlockPos getSelectionPos(ItemStack itemStack) {
        CustomData customData = itemStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        if (tag.contains(SELECTION_POS)) {
            // BlockPos.of decodes the long written by asLong in setSelectionPos.
            return BlockPos.of(tag.getLong(SELECTION_POS));
        }

        return null;
    }

    public static void setSelectionPos(ItemStack itemStack, BlockPos pos) {
        CustomData customData = itemStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();

        // A null position removes the key, which is how clearSelection erases the selection.
        if (pos == null) {
            tag.remove(SELECTION_POS);
        } else {
            tag.putLong(SELECTION_POS, pos.asLong());
        }

        // When no other custom data remains, the component is removed entirely so no empty tag is
        // left on the stack.
        if (tag.isEmpty()) {
            itemStack.remove(DataComponents.CUSTOM_DATA);
        } else {
            itemStack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    private static void syncHeldStack(Player player) {
        // Marks the inventory dirty and broadcasts container changes so the client sees the edited
        // custom data.
        player.getInventory().setChanged();
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.containerMenu.broadcastChanges();
        }
    }
}
