// Stand-in for BBT's IBBTConfiguration: the packaging view of bar-descriptor.xml.
package com.qnx.tools.bbt.core.sdk;

import java.util.List;

import com.qnx.tools.bbt.core.packaging.BBTAsset;

public interface IBBTConfiguration {

    String getName();

    List<IBBTConfiguration> getChildren();

    List<BBTAsset> getAssets();

    /** Skips assets whose path is there. */
    void addAssets(Iterable<? extends BBTAsset> assets);

    /** Matches path and target. */
    void removeAssets(Iterable<? extends BBTAsset> assets);
}
