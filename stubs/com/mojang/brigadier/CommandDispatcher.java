// Stand-in for Brigadier's CommandDispatcher: parses input against the registered tree and runs the command.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = SimpleCommandExceptionType.of("Unknown or incomplete command");
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = SimpleCommandExceptionType.of("Incorrect argument for command");
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = SimpleCommandExceptionType.of("Expected whitespace to end one argument, but found trailing data");
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

    /** A way down the tree: the command it reaches with its arguments, or the error where it stopped. */
    private record Parse<S>(Command<S> command, Map<String, Object> arguments, CommandSyntaxException error, int cursor) {
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Unlike Brigadier, where execute parses into ParseResults and then follows redirects and
     * forks, this stub runs only the single command its parse reached and returns that command's
     * value.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, input, 0, Map.of(), source);
        if (parse.error() != null) {
            throw parse.error();
        }
        return parse.command().run(new CommandContext<>(source, parse.arguments()));
    }

    private static StringReader at(String input, int cursor) {
        StringReader reader = new StringReader(input);
        reader.setCursor(cursor);
        return reader;
    }

    /**
     * Tries the visible children of a node at the cursor: a literal that matches the next word alone, else the
     * arguments in order. The first way that reaches a command wins; else the error of the way that went furthest.
     */
    private Parse<S> parse(CommandNode<S> node, String input, int cursor, Map<String, Object> arguments, S source) {
        if (cursor >= input.length()) {
            return node.getCommand() != null ? new Parse<>(node.getCommand(), arguments, null, cursor)
                    : new Parse<>(null, arguments, UNKNOWN_COMMAND.createWithContext(at(input, cursor)), cursor);
        }
        int wordEnd = input.indexOf(' ', cursor) < 0 ? input.length() : input.indexOf(' ', cursor);
        String word = input.substring(cursor, wordEnd);
        List<CommandNode<S>> candidates = node.getChildren().stream()
                .filter(child -> child.getType() == null && child.getName().equals(word) && child.canUse(source)).toList();
        if (candidates.isEmpty() && !word.isEmpty()) {
            candidates = node.getChildren().stream().filter(child -> child.getType() != null && child.canUse(source)).toList();
        }
        List<CommandSyntaxException> errors = new ArrayList<>();
        Parse<S> furthest = null;
        for (CommandNode<S> child : candidates) {
            StringReader reader = at(input, cursor);
            Map<String, Object> childArguments = arguments;
            if (child.getType() != null) {
                try {
                    childArguments = new LinkedHashMap<>(arguments);
                    childArguments.put(child.getName(), child.getType().parse(reader));
                } catch (CommandSyntaxException e) {
                    errors.add(e);
                    continue;
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    errors.add(EXPECTED_SEPARATOR.createWithContext(reader));
                    continue;
                }
            } else {
                reader.setCursor(wordEnd);
            }
            if (reader.canRead(2)) {
                reader.skip();
            }
            Parse<S> parse = parse(child, input, reader.getCursor(), childArguments, source);
            if (parse.error() == null) {
                return parse;
            }
            if (furthest == null || parse.cursor() > furthest.cursor()) {
                furthest = parse;
            }
        }
        if (furthest != null) {
            return furthest;
        }
        CommandSyntaxException error = errors.size() == 1 ? errors.get(0)
                : (cursor > 0 ? UNKNOWN_ARGUMENT : UNKNOWN_COMMAND).createWithContext(at(input, cursor));
        return new Parse<>(null, arguments, error, cursor);
    }
}
