// Stand-in for Minecraft's ClientGamePacketListener: what the client does with the game packets the mod sends.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

    void handleAddEntity(ClientboundAddEntityPacket packet);
}
