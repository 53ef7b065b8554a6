// Stand-in for Minecraft's CompoundTag: named typed values; missing or mistyped keys read as 0, "" or empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.getId() == type || type == 99 && tag instanceof ValueTag v && v.value() instanceof Number);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void putByte(String key, byte value) {
        tags.put(key, new ValueTag(TAG_BYTE, value));
    }

    public void putBoolean(String key, boolean value) {
        putByte(key, (byte) (value ? 1 : 0));
    }

    public void putInt(String key, int value) {
        tags.put(key, new ValueTag(TAG_INT, value));
    }

    public void putLong(String key, long value) {
        tags.put(key, new ValueTag(TAG_LONG, value));
    }

    public void putFloat(String key, float value) {
        tags.put(key, new ValueTag(TAG_FLOAT, value));
    }

    public void putDouble(String key, double value) {
        tags.put(key, new ValueTag(TAG_DOUBLE, value));
    }

    public void putString(String key, String value) {
        tags.put(key, new ValueTag(TAG_STRING, value));
    }

    public void putIntArray(String key, int[] value) {
        // The array is cloned, so later changes to the caller's array don't show here; the game's
        // int array tag keeps the array it is given.
        tags.put(key, new ValueTag(TAG_INT_ARRAY, value.clone()));
    }

    public void putIntArray(String key, List<Integer> value) {
        putIntArray(key, value.stream().mapToInt(Integer::intValue).toArray());
    }

    private Number number(String key) {
        return tags.get(key) instanceof ValueTag v ? v.number() : 0;
    }

    public byte getByte(String key) {
        return number(key).byteValue();
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public float getFloat(String key) {
        return number(key).floatValue();
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    public String getString(String key) {
        return tags.get(key) instanceof ValueTag v && v.value() instanceof String s ? s : "";
    }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof ValueTag v && v.value() instanceof int[] array ? array : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType) ? list : new ListTag();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && other.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // This prints the Java map form, not the game's SNBT text.
        return tags.toString();
    }
}
