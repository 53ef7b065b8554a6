// Stand-in for Minecraft's Item: what a player holds, and what using it does.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    public Item(Properties properties) {
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    @Override
    public Item asItem() {
        return this;
    }

    public static class Properties {
        public Properties stacksTo(int maxStackSize) {
            // The size is ignored in this stub, unlike Minecraft, which sets the item's stack
            // limit.
            return this;
        }
    }
}
