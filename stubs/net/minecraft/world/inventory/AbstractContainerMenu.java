// Stand-in for Minecraft's AbstractContainerMenu: an open menu, which the server keeps in step with the client.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private final MenuType<?> menuType;
    /** Stand-in only: where broadcastChanges sends the menu's state; set for server players' menus. */
    public Runnable changeListener;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void broadcastChanges() {
        if (changeListener != null) {
            changeListener.run();
        }
    }
}
