// Stand-in for CDT's ManagedBuildManager.
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.core.resources.IProject;

public final class ManagedBuildManager {

    public static ManagedBuildInfo createBuildInfo(IProject project) {
        // Ignores the project; CDT keeps the new info for it.
        return new ManagedBuildInfo();
    }

    public static ICConfigurationDescription getDescriptionForConfiguration(IConfiguration configuration) {
        return ((Configuration) configuration).getConfigurationDescription();
    }
}
