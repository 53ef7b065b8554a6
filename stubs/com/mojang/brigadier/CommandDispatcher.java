// Stand-in for Brigadier's CommandDispatcher: parses input against the registered tree and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    // Where parsing one path stopped: consumed means the whole input was read.
    private record Parse<S>(int cursor, boolean consumed, Map<String, Object> arguments, Command<S> command,
            List<CommandSyntaxException> errors, boolean nodeParsed) {
        int rank() {
            if (consumed) {
                return command != null ? 3 : 2;
            }
            return errors.isEmpty() ? 1 : 0;
        }
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    // Adds the command to the root (merging with an existing one of the same name) and returns the node in the tree.
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> result = parse(root, input, 0, new LinkedHashMap<>(), source, false);
        StringReader reader = new StringReader(input);
        reader.setCursor(result.cursor());
        if (!result.consumed()) {
            if (result.errors().size() == 1) {
                throw result.errors().get(0);
            }
            if (result.nodeParsed()) {
                throw BuiltInExceptions.DISPATCHER_UNKNOWN_ARGUMENT.createWithContext(reader);
            }
            throw BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
        }
        if (result.command() == null) {
            throw BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
        }
        return result.command().run(new CommandContext<>(source, input, result.arguments()));
    }

    // Tries the children of node at cursor: a matching visible literal alone, else the visible arguments in order.
    private Parse<S> parse(CommandNode<S> node, String input, int cursor, Map<String, Object> arguments, S source,
            boolean nodeParsed) {
        if (cursor >= input.length()) {
            return new Parse<>(cursor, true, arguments, node.getCommand(), List.of(), nodeParsed);
        }
        int wordEnd = input.indexOf(' ', cursor);
        if (wordEnd < 0) {
            wordEnd = input.length();
        }
        List<CommandNode<S>> candidates = new ArrayList<>();
        CommandNode<S> literal = node.getChild(input.substring(cursor, wordEnd));
        if (wordEnd > cursor && literal instanceof LiteralCommandNode<S> && literal.canUse(source)) {
            candidates.add(literal);
        } else if (wordEnd > cursor) {
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof ArgumentCommandNode<S, ?> && child.canUse(source)) {
                    candidates.add(child);
                }
            }
        }

        List<CommandSyntaxException> errors = new ArrayList<>();
        Parse<S> best = null;
        for (CommandNode<S> child : candidates) {
            StringReader reader = new StringReader(input);
            reader.setCursor(cursor);
            Map<String, Object> childArguments = arguments;
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                try {
                    Object value = argument.parse(reader);
                    childArguments = new LinkedHashMap<>(arguments);
                    childArguments.put(argument.getName(), value);
                } catch (CommandSyntaxException e) {
                    errors.add(e);
                    continue;
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    errors.add(BuiltInExceptions.DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR.createWithContext(reader));
                    continue;
                }
            } else {
                reader.setCursor(wordEnd);
            }
            if (reader.canRead(2)) {
                reader.skip();
            }
            Parse<S> sub = parse(child, input, reader.getCursor(), childArguments, source, true);
            if (best == null || sub.rank() > best.rank()) {
                best = sub;
            }
        }
        if (best != null) {
            return best;
        }
        return new Parse<>(cursor, false, arguments, null, errors, nodeParsed);
    }
}
