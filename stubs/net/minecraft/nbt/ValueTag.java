// Stand-in for Minecraft's number, string and int-array tags: one immutable typed value.
package net.minecraft.nbt;

public record ValueTag(byte getId, Object value) implements Tag {
    @Override
    public Tag copy() {
        return value instanceof int[] array ? new ValueTag(getId, array.clone()) : this;
    }

    Number number() {
        return value instanceof Number n ? n : 0;
    }
}
