// Stand-in for Veil's ClientPacketContext: the client player and level a packet arrives at.
package foundry.veil.api.network.handler;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public record ClientPacketContext(LocalPlayer player, ClientLevel level) {
}
