// Stand-in for the host IDE's MapOfMapsModel.
package com.qnx.tools.model.storage;

import java.util.*;

import com.qnx.tools.model.AnnotationModel;

public class MapOfMapsModel implements AnnotationModel {

    private final Map<String, Object> values = new HashMap<>();

    @Override
    public synchronized Object get(String key) {
        return values.get(key);
    }

    @Override
    public synchronized void set(String key, Object value) {
        values.put(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void add(String key, Object value) {
        ((List<Object>) values.computeIfAbsent(key, k -> new ArrayList<>())).add(value);
    }
}
