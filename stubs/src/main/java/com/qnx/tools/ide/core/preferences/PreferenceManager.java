// Stand-in for the host IDE's PreferenceManager: one qualifier's preferences.
package com.qnx.tools.ide.core.preferences;

import java.util.Map;

import org.eclipse.core.runtime.preferences.InstanceScope;

public class PreferenceManager {

    private static final Map<String, String> DEFAULTS = Map.of("newProject.activeConfig", "Device-Debug");

    private final String qualifier;

    public PreferenceManager(String qualifier) {
        this.qualifier = qualifier;
    }

    /** Instance scope, else the host's default. */
    public Object get(String key) {
        return InstanceScope.INSTANCE.getNode(qualifier).get(key, DEFAULTS.get(key));
    }
}
