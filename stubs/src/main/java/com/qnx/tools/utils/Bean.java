// Stand-in for the host IDE's Bean: a property store.
package com.qnx.tools.utils;

import java.util.HashMap;
import java.util.Map;

public class Bean {

    private final Map<String, Object> properties = new HashMap<>();

    public Bean(Object owner) {
    }

    public Object get(String name) {
        return properties.get(name);
    }

    public void set(String name, Object value) {
        properties.put(name, value);
    }
}
