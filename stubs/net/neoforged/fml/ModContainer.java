// Stand-in for FML's ModContainer: the loaded mod, handed to its constructor (the stand-in keeps nothing of it).
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;

public class ModContainer {
    public ModContainer(String modId, IEventBus eventBus) {
    }
}
