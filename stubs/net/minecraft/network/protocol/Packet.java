// Stand-in for Minecraft's Packet: something the other side handles with its packet listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
