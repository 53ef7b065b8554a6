// Stand-in for Sable's SubLevelContainer: each server level's ships.
package dev.ryanhcode.sable.api.sublevel;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public abstract class SubLevelContainer {
    private static final Map<ServerLevel, ServerSubLevelContainer> CONTAINERS = new WeakHashMap<>();

    public static synchronized ServerSubLevelContainer getContainer(ServerLevel level) {
        return CONTAINERS.computeIfAbsent(level, ServerSubLevelContainer::new);
    }
}
