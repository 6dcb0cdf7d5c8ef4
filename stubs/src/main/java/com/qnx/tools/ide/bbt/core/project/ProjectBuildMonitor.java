// Stand-in for BBT's ProjectBuildMonitor: its build job factory.
package com.qnx.tools.ide.bbt.core.project;

import org.eclipse.core.resources.IProject;

public final class ProjectBuildMonitor {

    public static RunFullBuildJob createFullBuildJob(IProject project) {
        return new RunFullBuildJob(project);
    }
}
