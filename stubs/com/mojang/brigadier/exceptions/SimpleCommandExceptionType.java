// Stand-in for Brigadier's SimpleCommandExceptionType: an error with a fixed message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class SimpleCommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    /** Stand-in only: an error type with plain text. */
    public static SimpleCommandExceptionType of(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    public CommandSyntaxException create() {
        return new CommandSyntaxException(message, null, -1);
    }

    public CommandSyntaxException createWithContext(StringReader reader) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }
}
