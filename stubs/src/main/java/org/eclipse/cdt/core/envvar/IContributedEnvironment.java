// Stand-in for CDT's IContributedEnvironment.
package org.eclipse.cdt.core.envvar;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

public interface IContributedEnvironment {

    /** Stores the variable on the configuration, replacing any variable of that name. */
    void addVariable(String name, String value, int operation, String delimiter, ICConfigurationDescription configuration);
}
