// Stand-in for BBT's ArtifactType: what a project builds.
package com.qnx.tools.ide.bbt.internal.core.mbs;

public enum ArtifactType {

    EXECUTABLE("exe"), SHLIB("shlib"), ARCHIVE("archive");

    private final String key;

    ArtifactType(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }

    public static ArtifactType forKey(String key) {
        for (ArtifactType type : values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return null;
    }
}
