// Stand-in for Minecraft's CommandBuildContext: registry access for argument types.
package net.minecraft.commands;

public interface CommandBuildContext {
}
