// Stand-in for BBT's RunFullBuildJob: a full build of one project.
package com.qnx.tools.ide.bbt.core.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.*;
import org.eclipse.core.runtime.jobs.Job;

public class RunFullBuildJob extends Job {

    private final IProject project;

    RunFullBuildJob(IProject project) {
        super("Building " + project.getName());
        this.project = project;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        try {
            project.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
            return Status.OK_STATUS;
        } catch (CoreException e) {
            return e.getStatus();
        }
    }
}
