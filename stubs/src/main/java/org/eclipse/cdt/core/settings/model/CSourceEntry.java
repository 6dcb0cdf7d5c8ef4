// Stand-in for CDT's CSourceEntry.
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.IPath;

public final class CSourceEntry implements ICSourceEntry {

    private final IPath path;
    private final IPath[] exclusions;
    private final int flags;

    public CSourceEntry(IPath path, IPath[] exclusions, int flags) {
        this.path = path;
        this.exclusions = exclusions == null ? new IPath[0] : exclusions.clone();
        this.flags = flags;
    }

    public CSourceEntry(String path, IPath[] exclusions, int flags) {
        this(IPath.fromPortableString(path), exclusions, flags);
    }

    @Override
    public IPath getFullPath() {
        return path;
    }

    @Override
    public IPath[] getExclusionPatterns() {
        return exclusions.clone();
    }

    @Override
    public int getFlags() {
        return flags;
    }
}
