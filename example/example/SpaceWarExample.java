// The example start: does the game's part (loads the mod, starts the integrated server, opens the client) and runs the game loop.
package example;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.mellalor.space_war_aeronautics.SpaceWarAeronautics;

public final class SpaceWarExample {
    private SpaceWarExample() {
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        ModLoader.load(SpaceWarAeronautics.class, Dist.CLIENT);
        new Minecraft(new MinecraftServer()).run();
    }
}
