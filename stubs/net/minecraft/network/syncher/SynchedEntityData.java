// Stand-in for Minecraft's SynchedEntityData: an entity's fields that the server copies to the client.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Map<Integer, Object> values;
    private boolean dirty;

    private SynchedEntityData(Map<Integer, Object> values) {
        this.values = values;
    }

    /** Ids count up along the class hierarchy, as the game numbers them. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = NEXT_ID.merge(owner, 1, Integer::sum) - 1;
        for (Class<?> parent = owner.getSuperclass(); parent != null; parent = parent.getSuperclass()) {
            id += NEXT_ID.getOrDefault(parent, 0);
        }
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Data value id is not defined: " + accessor.id());
        }
        if (!value.equals(values.put(accessor.id(), value))) {
            dirty = true;
        }
    }

    /** Stand-in only: takes the changed values, as the server does each tick before sending them. */
    public Map<Integer, Object> takeChanges() {
        if (!dirty) {
            return null;
        }
        dirty = false;
        return new HashMap<>(values);
    }

    /** Stand-in only: all values, as the entity's add packet carries them. */
    public Map<Integer, Object> packAll() {
        return new HashMap<>(values);
    }

    /** Stand-in only: what the client does with the values the server sent. */
    public void assignValues(Map<Integer, Object> changed) {
        values.putAll(changed);
    }

    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(Object entity) {
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(values);
        }
    }
}
