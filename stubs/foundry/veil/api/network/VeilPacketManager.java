// Stand-in for Veil's VeilPacketManager: payloads are encoded with their codec, decoded on the other side and handled there.
package foundry.veil.api.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import foundry.veil.api.network.handler.ClientPacketContext;
import foundry.veil.api.network.handler.ServerPacketContext;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class VeilPacketManager {
    private static final Map<CustomPacketPayload.Type<?>, Registration<?, ServerPacketContext>> SERVERBOUND = new ConcurrentHashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Registration<?, ClientPacketContext>> CLIENTBOUND = new ConcurrentHashMap<>();

    private VeilPacketManager() {
    }

    public static VeilPacketManager create(String modId, String version) {
        return new VeilPacketManager();
    }

    public <T extends CustomPacketPayload> void registerServerbound(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, PacketHandler<T, ServerPacketContext> handler) {
        SERVERBOUND.put(type, new Registration<>(codec, handler));
    }

    public <T extends CustomPacketPayload> void registerClientbound(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, PacketHandler<T, ClientPacketContext> handler) {
        CLIENTBOUND.put(type, new Registration<>(codec, handler));
    }

    /** Stand-in only: whether a payload type has been registered, and for which side. */
    public static boolean isRegistered(CustomPacketPayload.Type<?> type, boolean serverbound) {
        return (serverbound ? SERVERBOUND : CLIENTBOUND).containsKey(type);
    }

    /** To the server, from the client's player; handled at the server's next tick. */
    public static PacketSink server() {
        // Nothing crosses a network here: each payload is encoded into a buffer now, and the task
        // that decodes and handles it runs on the server's executor in this same process, whereas
        // Veil sends the payload over the client's connection.
        return payloads -> {
            ClientPacketListener connection = Minecraft.getInstance().getConnection();
            ServerPlayer player = connection.getServerPlayer();
            for (CustomPacketPayload payload : payloads) {
                Runnable handling = SERVERBOUND.get(payload.type()).prepare(payload, () -> new ServerPacketContext(player, player.serverLevel()));
                player.getServer().execute(handling);
            }
        };
    }

    /** To one player's client; handled at the client's next tick. */
    public static PacketSink player(ServerPlayer player) {
        return payloads -> {
            for (CustomPacketPayload payload : payloads) {
                Runnable handling = CLIENTBOUND.get(payload.type()).prepare(payload, () -> {
                    Minecraft minecraft = Minecraft.getInstance();
                    return new ClientPacketContext(minecraft.player, minecraft.level);
                });
                // The handling task runs in this same process on the client side, with the context
                // built only when it runs, whereas Veil sends the payload to that player's client
                // over the network.
                player.connection.send(listener -> handling.run());
            }
        };
    }

    @FunctionalInterface
    public interface PacketSink {
        void sendPacket(CustomPacketPayload... payloads);
    }

    @FunctionalInterface
    public interface PacketHandler<T, C> {
        void handle(T payload, C context);
    }

    private record Registration<T, C>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, PacketHandler<T, C> handler) {
        /** Encodes now; the returned task decodes and handles on the receiving side. */
        @SuppressWarnings("unchecked")
        Runnable prepare(CustomPacketPayload payload, java.util.function.Supplier<C> context) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(HolderLookup.Provider.REGISTRIES);
            ((StreamCodec<RegistryFriendlyByteBuf, T>) codec).encode(buffer, (T) payload);
            return () -> handler.handle(codec.decode(buffer), context.get());
        }
    }
}
