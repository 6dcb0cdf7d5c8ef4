// Stand-in for the host IDE's ProjectCreationHost: the wizard's Finish.
package com.qnx.tools.ide.project.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.*;
import org.eclipse.core.runtime.*;
import org.eclipse.core.runtime.jobs.*;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.progress.IProgressService;

import com.qnx.tools.ide.project.ui.model.*;
import com.qnx.tools.ide.stubs.StubUtil;
import com.qnx.tools.model.AnnotationModel;

public class ProjectCreationHost {

    private final AnnotationModel model;
    private final IRunnableContext context;

    public ProjectCreationHost(AnnotationModel model, IRunnableContext context) {
        this.model = model;
        this.context = context;
    }

    /** Creates, opens and fills the project, then runs the post-creation jobs in turn. */
    public IStatus createProject() {
        WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
            @Override
            protected void execute(IProgressMonitor monitor) throws CoreException {
                SubMonitor progress = SubMonitor.convert(monitor, "Creating project", 3);
                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                String name = (String) model.get(NewProject.PROJECT_NAME);
                IProjectDescription description = workspace.newProjectDescription(name);
                IPath location = (IPath) model.get(NewProject.PROJECT_LOCATION);
                if (location != null && !location.equals(workspace.getRoot().getLocation())) {
                    description.setLocation(location);
                }
                IProject project = workspace.getRoot().getProject(name);
                project.create(description, progress.split(1));
                project.open(progress.split(1));
                IProjectGenerator generator = null;
                if (model.get(NewProject.PROJECT_TEMPLATE) instanceof IProjectTemplate template) {
                    generator = template.getGenerator();
                }
                if (generator == null && model.get(NewProject.PROJECT_TYPE) instanceof IProjectType type) {
                    generator = type.getGenerator();
                }
                if (generator != null) {
                    generator.createProjectContents(project, model, progress.split(1));
                }
            }
        };
        try {
            // The progress service needs the UI thread; elsewhere run here, as WorkspaceOperationRunner does.
            if (context instanceof IProgressService && Display.getCurrent() == null) {
                operation.run(null);
            } else {
                context.run(true, true, operation);
            }
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof CoreException core) {
                return core.getStatus();
            }
            return new Status(IStatus.ERROR, StubUtil.PLUGIN_ID, "Cannot create the project: " + e.getCause(), e.getCause());
        } catch (InterruptedException e) {
            return Status.CANCEL_STATUS;
        }
        if (model.get(NewProject.POST_CREATION_JOBS) instanceof List<?> jobs) {
            scheduleInOrder(jobs, 0);
        }
        return Status.OK_STATUS;
    }

    private static void scheduleInOrder(List<?> jobs, int index) {
        if (index < jobs.size()) {
            Job job = (Job) jobs.get(index);
            job.addJobChangeListener(new JobChangeAdapter() {
                @Override
                public void done(IJobChangeEvent event) {
                    job.removeJobChangeListener(this);
                    scheduleInOrder(jobs, index + 1);
                }
            });
            job.schedule();
        }
    }
}
