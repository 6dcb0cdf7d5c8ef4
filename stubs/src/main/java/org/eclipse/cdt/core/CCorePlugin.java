// Stand-in for CDT's CCorePlugin.
package org.eclipse.cdt.core;

import org.eclipse.cdt.core.envvar.IEnvironmentVariableManager;
import org.eclipse.cdt.core.settings.model.CConfigurationData;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

import com.qnx.tools.ide.stubs.StubUtil;

public final class CCorePlugin {

    private static final CCorePlugin DEFAULT = new CCorePlugin();

    private CCorePlugin() {
    }

    public static CCorePlugin getDefault() {
        return DEFAULT;
    }

    /** Creates (unless it exists) and opens the project and adds the C nature. */
    public IProject createCDTProject(IProjectDescription description, IProject project, IProgressMonitor monitor) throws CoreException {
        if (!project.exists()) {
            project.create(description, monitor);
        }
        project.open(monitor);
        StubUtil.addNature(project, CCProjectNature.C_NATURE_ID, monitor);
        return project;
    }

    public IEnvironmentVariableManager getBuildEnvironmentManager() {
        return () -> (name, value, operation, delimiter, configuration) -> configuration.getConfigurationData().environment
                .put(name, new CConfigurationData.Variable(value, operation, delimiter));
    }
}
