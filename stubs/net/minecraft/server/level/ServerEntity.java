// Stand-in for Minecraft's ServerEntity: the server's tracker of an entity sent to clients.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

public record ServerEntity(Entity entity) {
}
