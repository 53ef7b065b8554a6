// Stand-in for Minecraft's MultiPlayerGameMode: the player's uses, done on the client, then sent to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The game's order on each side: the block's use (unless sneaking with an item in either hand), else the held item's useOn; the server's part (after the player's state) runs at its next tick. */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hitResult) {
        InteractionResult result = useItemOn((Player) player, hand, hitResult);
        minecraft.getConnection().sendPlayerState();
        ServerPlayer serverPlayer = minecraft.getConnection().getServerPlayer();
        serverPlayer.getServer().execute(() -> useItemOn(serverPlayer, hand, hitResult));
        return result;
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResult result = player.getItemInHand(hand).getItem().use(player.level(), player, hand).getResult();
        minecraft.getConnection().sendPlayerState();
        ServerPlayer serverPlayer = minecraft.getConnection().getServerPlayer();
        serverPlayer.getServer().execute(() -> serverPlayer.getItemInHand(hand).getItem().use(serverPlayer.level(), serverPlayer, hand));
        return result;
    }

    private static InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hitResult) {
        ItemStack stack = player.getItemInHand(hand);
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getItemInHand(InteractionHand.OFF_HAND).isEmpty();
        if (!player.isShiftKeyDown() || !holding) {
            BlockState state = player.level().getBlockState(hitResult.getBlockPos());
            InteractionResult result = state.getBlock().use(stack, state, player.level(), hitResult.getBlockPos(), player, hand, hitResult);
            if (result.consumesAction()) {
                return result;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(player, hand, hitResult));
    }
}
