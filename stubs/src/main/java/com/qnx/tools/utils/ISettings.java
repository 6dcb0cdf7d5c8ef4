// Stand-in for the host IDE's ISettings.
package com.qnx.tools.utils;

public interface ISettings {

    String get(String key);

    boolean getBoolean(String key);

    void put(String key, String value);

    void put(String key, boolean value);
}
