// Stand-in for CDT's ICProjectDescriptionManager.
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public interface ICProjectDescriptionManager {

    ICProjectDescription createProjectDescription(IProject project, boolean loadIfExists, boolean creating) throws CoreException;

    void setProjectDescription(IProject project, ICProjectDescription description) throws CoreException;
}
