// Stand-in for Minecraft's ListTag: an ordered list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Takes mixed tag types here; the game's list refuses a second type.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** The type of its elements, as the game reports it (0 when empty). */
    public byte getElementType() {
        return isEmpty() ? 0 : get(0).getId();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.copy()));
        return copy;
    }
}
