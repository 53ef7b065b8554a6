// Stand-in for Minecraft's Inventory: the player's hotbar and off-hand slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final Player player;
    /**
     * Nine hotbar slots only, where Minecraft's inventory has 36 plus armour.
     */
    public final ItemStack[] items = new ItemStack[9];
    public ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getSelected() {
        return items[selected];
    }

    public void setChanged() {
    }
}
