// Stand-in for Sable's SubLevelArgumentType: a loaded ship named by its UUID in a command.
package dev.ryanhcode.sable.api.command;

import java.util.UUID;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.commands.CommandSourceStack;

public class SubLevelArgumentType implements ArgumentType<UUID> {
    private static final SimpleCommandExceptionType INVALID = new SimpleCommandExceptionType(new LiteralMessage("Invalid sub-level UUID"));
    private static final SimpleCommandExceptionType NOT_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No sub-level was found"));

    public static SubLevelArgumentType singleSubLevel() {
        return new SubLevelArgumentType();
    }

    public static ServerSubLevel getSingleSubLevel(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        UUID uuid = context.getArgument(name, UUID.class);
        return SubLevelContainer.getContainer(context.getSource().getLevel()).getAllSubLevels().stream()
                .filter(subLevel -> subLevel.getUniqueId().equals(uuid)).findFirst().orElseThrow(NOT_FOUND::create);
    }

    @Override
    public UUID parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            reader.setCursor(start);
            throw INVALID.createWithContext(reader);
        }
    }
}
