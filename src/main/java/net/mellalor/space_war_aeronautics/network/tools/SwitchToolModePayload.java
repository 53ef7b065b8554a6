/*
 * Flips the mode stored on the wrench in the handling player's main hand between rotate and move,
 * then shows the new mode in the action bar. The payload has no fields and the unit codec sends no
 * bytes, so the message only signals the request and the server reads the held item itself.
 */
package net.mellalor.space_war_aeronautics.network.tools;

import foundry.veil.api.network.handler.ServerPacketContext;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.mellalor.space_war_aeronautics.item.tool.ModWrench;

public record SwitchToolModePayload() implements CustomPacketPayload {
    public static final Type<SwitchToolModePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "switch_tool_mode")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, SwitchToolModePayload> STREAM_CODEC = StreamCodec.unit(new SwitchToolModePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(ServerPacketContext context){
        if (context.player() == null) return;

        // 检查玩家主手物品
        ItemStack stack = context.player().getMainHandItem();
        // An empty hand or any other item leaves the request with no effect and no message.
        if (stack.getItem() instanceof ModWrench wrench) {
            // Any state other than ROTATE, including one that is neither mode, becomes ROTATE;
            // only ROTATE becomes MOVE.
            byte currentState = wrench.getState(stack);
            byte newState = currentState == ModWrench.ROTATE ? ModWrench.MOVE : ModWrench.ROTATE; // 0->1, 1->0
            wrench.setState(stack, newState);

            // 发送动作栏提示
            Component stateText = newState == ModWrench.ROTATE
                    ? Component.translatable("tip.space_war_aeronautics.rotate")
                    : Component.translatable("tip.space_war_aeronautics.move");
            // The text shown is the tool_mode text followed by the rotate or move text for the
            // state just set.
            context.player().displayClientMessage(
                    Component.translatable("tip.space_war_aeronautics.tool_mode")
                            .append(stateText),
                    true // true = 动作栏消息，false = 聊天栏消息
            );

            // 强制同步物品数据到客户端
            context.player().getInventory().setChanged();
            context.player().containerMenu.broadcastChanges();
        }
    }
}
