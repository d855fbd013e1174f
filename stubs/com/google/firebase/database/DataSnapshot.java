/* Stand-in for the Firebase Realtime Database: a working in-memory tree in this process. */
package com.google.firebase.database;

import java.util.*;

/** An immutable view of one node, taken when its event was raised. */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node; // String, Long, Double, Boolean, SortedMap (never modified), or null

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return node != null;
    }

    /** String, Long, Double, Boolean, a fresh Map<String, Object>, or null. */
    public Object getValue() {
        // A node with children always comes back as a Map, even when its keys are 0, 1, 2…; the
        // real client returns a List for such array-like nodes.
        return Values.toPlain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(Values.convert(node, valueType));
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        Object n = node;
        for (String seg : childRef.path.subList(ref.path.size(), childRef.path.size()))
            n = n instanceof Map ? ((Map<?, ?>) n).get(seg) : null;
        return new DataSnapshot(childRef, n);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    /** Children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        if (!(node instanceof SortedMap)) return Collections.emptyList();
        List<DataSnapshot> out = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((SortedMap<?, ?>) node).entrySet())
            out.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
        return out;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
