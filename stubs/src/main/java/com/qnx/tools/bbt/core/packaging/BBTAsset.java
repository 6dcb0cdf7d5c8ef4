// Stand-in for BBT's BBTAsset: an asset packaged into the BAR.
package com.qnx.tools.bbt.core.packaging;

import org.eclipse.core.runtime.IPath;

public class BBTAsset {

    public enum BBTAssetType {
        ENTRY_POINT, SHARED_LIBRARY, OTHER
    }

    private final String path;
    private final String target;
    private final BBTAssetType type;

    public BBTAsset(String path, String target, BBTAssetType type) {
        this.path = path;
        this.target = target != null ? target : IPath.fromPortableString(path).lastSegment();
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getTarget() {
        return target;
    }

    public BBTAssetType getType() {
        return type;
    }
}
