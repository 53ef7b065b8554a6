// Stand-in for Brigadier's CommandSyntaxException: a command error, with where in the input it was found.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString());
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, then up to ten characters of input before the error and "<--[HERE]". */
    @Override
    public String getMessage() {
        // Brigadier also leaves out the context when the cursor is negative. Here only null input
        // does.
        if (input == null) {
            return super.getMessage();
        }
        int end = Math.min(input.length(), cursor);
        String before = (end > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, end - CONTEXT_AMOUNT), end);
        return super.getMessage() + " at position " + cursor + ": " + before + "<--[HERE]";
    }
}
