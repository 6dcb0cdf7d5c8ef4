// Stand-in for CDT's ManagedProject.
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;

public class ManagedProject {

    /**
     * The description is ignored; CDT's constructor takes its owning project from it.
     */
    public ManagedProject(ICProjectDescription description) {
    }
}
