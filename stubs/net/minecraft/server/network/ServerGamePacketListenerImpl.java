// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; packets reach the client on its next tick.
package net.minecraft.server.network;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;

public class ServerGamePacketListenerImpl {
    private final ClientPacketListener client;

    public ServerGamePacketListenerImpl(ClientPacketListener client) {
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        client.enqueue((Packet<ClientGamePacketListener>) packet);
    }
}
