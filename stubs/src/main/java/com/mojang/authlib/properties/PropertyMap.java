// Stand-in for the host API (not the real game): authlib name -> properties multimap.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<Property>> map = new LinkedHashMap<>();

    public boolean containsKey(Object key) { return map.containsKey(key); }

    /** Adds the property under the key; false when that same property is already there. */
    public boolean put(String key, Property property) {
        List<Property> list = map.computeIfAbsent(key, k -> new ArrayList<>());
        if (list.contains(property)) return false;
        return list.add(property);
    }

    public Collection<Property> get(String key) {
        List<Property> list = map.get(key);
        // Read-only here, unlike the real multimap's live view, which accepts adds.
        return list == null ? List.of() : Collections.unmodifiableList(list);
    }

    public Collection<Property> values() {
        List<Property> all = new ArrayList<>();
        map.values().forEach(all::addAll);
        return Collections.unmodifiableList(all);
    }

    @Override
    public String toString() { return map.toString(); }
}
