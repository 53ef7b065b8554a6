// Stand-in for Minecraft's ServerPlayer: the server's player, whose messages, items and menus reach its client.
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.server = server;
        this.inventoryMenu.changeListener = this::sendHeldItems;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        super.displayClientMessage(message, actionBar);
        connection.send(listener -> ((ClientPacketListener) listener).handleMessage(message, actionBar));
    }

    /** Opens a menu on both sides: the client builds its copy from the extra data. */
    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        // Ids count up without wrapping here, unlike Minecraft, which cycles them from 1 to 100.
        // The previous menu is not closed first either.
        int id = ++containerCounter;
        AbstractContainerMenu menu = provider.createMenu(id, getInventory(), this);
        menu.changeListener = this::sendHeldItems;
        this.containerMenu = menu;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(HolderLookup.Provider.REGISTRIES);
        extraData.accept(buffer);
        Component title = provider.getDisplayName();
        connection.send(listener -> ((ClientPacketListener) listener).handleOpenMenu(menu.getType(), id, title, buffer));
    }

    private void sendHeldItems() {
        ItemStack main = getInventory().getSelected().copy();
        ItemStack off = getInventory().offhand.copy();
        int slot = getInventory().selected;
        connection.send(listener -> ((ClientPacketListener) listener).handleHeldItems(slot, main, off));
    }

    public CommandSourceStack createCommandSourceStack() {
        // The permission level is fixed at 4 here, whereas Minecraft uses the player's own
        // permission level.
        return new CommandSourceStack(message -> displayClientMessage(message, false), position(), serverLevel(), 4, this);
    }
}
