// Stand-in for Minecraft's Player: held items, open menu, messages and eye height.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    /** Stand-in only: every message shown to this player, newest last. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level) {
        // No entity type is passed here, so getType gives null, unlike Minecraft's players.
        super(null, level);
        this.inventoryMenu = new InventoryMenu(inventory);
        this.containerMenu = inventoryMenu;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public float getEyeHeight() {
        // Fixed at the standing height here, whereas Minecraft lowers it while crouching.
        return 1.62F;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.items[inventory.selected] = stack;
        } else {
            inventory.offhand = stack;
        }
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
        System.out.println((level().isClientSide ? "[client " : "[server ") + (actionBar ? "action bar] " : "chat] ") + message.getString());
    }

    /** Stand-in only: the text of the newest message, or "" when none. */
    public String lastMessage() {
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }
}
