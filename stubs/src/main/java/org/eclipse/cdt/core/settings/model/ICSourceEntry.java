// Stand-in for CDT's ICSourceEntry.
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.IPath;

/**
 * Unlike CDT's ICSourceEntry, this stub extends no supertype and declares only these three
 * getters.
 */
public interface ICSourceEntry {

    IPath getFullPath();

    IPath[] getExclusionPatterns();

    int getFlags();
}
