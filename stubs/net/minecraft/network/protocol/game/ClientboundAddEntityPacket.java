// Stand-in for Minecraft's ClientboundAddEntityPacket: makes the client's copy of a server entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;

public record ClientboundAddEntityPacket(Entity entity) implements Packet<ClientGamePacketListener> {
    public ClientboundAddEntityPacket(Entity entity, ServerEntity serverEntity) {
        this(entity);
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleAddEntity(this);
    }
}
