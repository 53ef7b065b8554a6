// Stand-in for Minecraft's ClientPacketListener: the client end of the connection; packets are handled at the client's next tick.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Map;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    /** The server's player at the other end of this (single player) connection. */
    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    public void enqueue(Packet<ClientGamePacketListener> packet) {
        minecraft.execute(() -> packet.handle(this));
    }

    /** Sends the player's position, look, sneaking and slot to the server, as the client does each tick. */
    public void sendPlayerState() {
        Entity player = minecraft.player;
        double x = player.getX(), y = player.getY(), z = player.getZ();
        float yRot = player.getYRot(), xRot = player.getXRot();
        boolean sneaking = player.isShiftKeyDown();
        int slot = minecraft.player.getInventory().selected;
        // The game sends movement and carried-item packets over the connection; this stub writes
        // the values straight onto the server player on the server's thread, and leaves the
        // position alone while that player is riding.
        serverPlayer.getServer().execute(() -> {
            if (!serverPlayer.isPassenger()) {
                serverPlayer.setPos(x, y, z);
            }
            serverPlayer.setYRot(yRot);
            serverPlayer.setXRot(xRot);
            serverPlayer.setShiftKeyDown(sneaking);
            serverPlayer.getInventory().selected = slot;
        });
    }

    public void handleBlockUpdate(BlockPos pos, BlockState state) {
        // The game's handler takes a block update packet and sets the state as server-verified;
        // this stub instead calls setBlock with flag 3, which updates neighbours and notifies
        // clients.
        minecraft.level.setBlock(pos, state, 3);
    }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity blockEntity = minecraft.level.getBlockEntity(packet.getPos());
        if (blockEntity != null) {
            blockEntity.handleUpdateTag(packet.getTag(), minecraft.level.registryAccess());
        }
    }

    @Override
    public void handleAddEntity(ClientboundAddEntityPacket packet) {
        Entity source = packet.entity();
        // Only id, UUID, position and synched data are copied; the game's add-entity packet also
        // carries rotation, head yaw and velocity.
        Entity copy = source.getType().create(minecraft.level);
        copy.setId(source.getId());
        copy.setUUID(source.getUUID());
        copy.setPos(source.getX(), source.getY(), source.getZ());
        copy.getEntityData().assignValues(source.getEntityData().packAll());
        minecraft.level.addEntity(copy);
    }

    public void handleEntitySync(int id, double x, double y, double z, float yRot, float xRot, Map<Integer, Object> changes) {
        Entity entity = minecraft.level.getEntity(id);
        if (entity != null) {
            entity.setPos(x, y, z);
            entity.setYRot(yRot);
            entity.setXRot(xRot);
            if (changes != null) {
                entity.getEntityData().assignValues(changes);
            }
        }
    }

    public void handleRemoveEntity(int id) {
        Entity entity = minecraft.level.getEntity(id);
        if (entity != null) {
            entity.remove(Entity.RemovalReason.DISCARDED);
        }
    }

    public void handleRiding(int passengerId, int vehicleId) {
        Entity passenger = minecraft.level.getEntity(passengerId);
        Entity vehicle = minecraft.level.getEntity(vehicleId);
        if (passenger != null && vehicle != null) {
            passenger.startRiding(vehicle);
        } else if (passenger != null) {
            passenger.stopRiding();
        }
    }

    public void handleHeldItems(int slot, ItemStack mainHand, ItemStack offHand) {
        minecraft.player.getInventory().items[slot] = mainHand;
        minecraft.player.getInventory().offhand = offHand;
    }

    public void handleMessage(Component message, boolean actionBar) {
        minecraft.player.displayClientMessage(message, actionBar);
    }

    public void handleOpenMenu(MenuType<?> type, int id, Component title, RegistryFriendlyByteBuf extraData) {
        AbstractContainerMenu menu = type.create(id, minecraft.player.getInventory(), extraData);
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(MenuScreens.create(type, menu, minecraft.player.getInventory(), title));
    }

    public void handleSubLevels(List<ClientSubLevel> subLevels) {
        ClientSubLevel.all = subLevels;
    }
}
