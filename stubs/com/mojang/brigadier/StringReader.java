// Stand-in for Brigadier's StringReader: a cursor over command input with word and number readers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public boolean canRead() {
        return canRead(1);
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) {
            throw SimpleCommandExceptionType.of("Expected '" + c + "'").createWithContext(this);
        }
        cursor++;
    }

    /** Letters, digits and _ - . + */
    public String readUnquotedString() {
        int start = cursor;
        // Character.isLetterOrDigit also accepts non-ASCII letters and digits, unlike Brigadier,
        // which allows only ASCII 0-9, A-Z and a-z besides these four symbols.
        while (canRead() && (Character.isLetterOrDigit(peek()) || "_-.+".indexOf(peek()) >= 0)) {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    /** Digits, '.' and '-'; on a bad number the cursor goes back to its start. */
    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) {
            cursor++;
        }
        String number = string.substring(start, cursor);
        if (number.isEmpty()) {
            throw SimpleCommandExceptionType.of("Expected double").createWithContext(this);
        }
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw SimpleCommandExceptionType.of("Invalid double '" + number + "'").createWithContext(this);
        }
    }
}
