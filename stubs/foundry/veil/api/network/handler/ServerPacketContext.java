// Stand-in for Veil's ServerPacketContext: who sent a packet to the server, and their level.
package foundry.veil.api.network.handler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public record ServerPacketContext(ServerPlayer player, ServerLevel level) {
}
