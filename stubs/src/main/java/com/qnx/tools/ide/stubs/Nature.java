// Nature class of the stubs' plugin.xml natures; not a stand-in.
package com.qnx.tools.ide.stubs;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.*;

/** configure() adds the builder named by the "builder" parameter of the run element, if any. */
public class Nature implements IProjectNature, IExecutableExtension {

    private IProject project;
    private String builderId;

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
        if (data instanceof Map<?, ?> parameters) {
            builderId = (String) parameters.get("builder");
        }
    }

    @Override
    public void configure() throws CoreException {
        if (builderId != null) {
            StubUtil.addBuilder(project, builderId);
        }
    }

    @Override
    public void deconfigure() {
    }

    @Override
    public IProject getProject() {
        return project;
    }

    @Override
    public void setProject(IProject project) {
        this.project = project;
    }
}
