// Stand-in for the host IDE's BasicSettings: settings in instance preferences.
package com.qnx.tools.utils;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

import com.qnx.tools.ide.stubs.StubUtil;

/** A node per section under the com.qnx.tools.ide.stubs instance preferences. */
public class BasicSettings implements ISettings {

    private final Preferences node;

    public BasicSettings(String section) {
        node = InstanceScope.INSTANCE.getNode(StubUtil.PLUGIN_ID).node(section);
    }

    @Override
    public String get(String key) {
        return node.get(key, null);
    }

    @Override
    public boolean getBoolean(String key) {
        return node.getBoolean(key, false);
    }

    @Override
    public void put(String key, String value) {
        node.put(key, value);
        flush();
    }

    @Override
    public void put(String key, boolean value) {
        node.putBoolean(key, value);
        flush();
    }

    private void flush() {
        try {
            node.flush();
        } catch (BackingStoreException e) {
            StubUtil.log(StubUtil.error("Cannot save settings " + node.absolutePath(), e).getStatus());
        }
    }
}
