/*
 * Slotless menu that only carries a thruster block entity. The server builds it with the entity
 * directly, while the client rebuilds it from the position sent when the menu opens. It stays
 * valid until that block entity is removed.
 */
package net.mellalor.space_war_aeronautics.block.thruster.base.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThrusterBE;
import net.mellalor.space_war_aeronautics.registry.ModMenuTypes;

/**
 * 推进器菜单：只携带推进器方块实体，无物品槽
 */
public class FakeThrusterMenu extends AbstractContainerMenu {
    public final AbstractThrusterBE blockEntity;

    public FakeThrusterMenu(int containerId, Inventory inventory, AbstractThrusterBE blockEntity) {
        super(ModMenuTypes.FAKE_THRUSTER_MENU.get(), containerId);
        this.blockEntity = blockEntity;
    }

    // 客户端：根据服务端写入的方块坐标找到客户端方块实体
    public FakeThrusterMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, inventory, (AbstractThrusterBE) inventory.player.level().getBlockEntity(extraData.readBlockPos()));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // There are no slots, so shift-clicking moves nothing and returns the empty stack.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Checks only removal, not the player's distance, so the menu stays open for as long as
        // the block entity exists.
        return !blockEntity.isRemoved();
    }
}
