// Stand-in for CDT's managed-build IConfiguration.
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.core.settings.model.CConfigurationData;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;

/**
 * Unlike CDT's IConfiguration, this stub extends no supertype and declares only these four
 * methods.
 */
public interface IConfiguration {

    String getName();

    CConfigurationData getConfigurationData();

    ICSourceEntry[] getSourceEntries();

    IBuilder getEditableBuilder();
}
