// Stand-in for the host IDE's IProjectGenerator: fills a new project.
package com.qnx.tools.ide.project.ui.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

import com.qnx.tools.model.AnnotationModel;

public interface IProjectGenerator {

    void assignDefaults(AnnotationModel model);

    void createProjectContents(IProject project, AnnotationModel model, IProgressMonitor monitor) throws CoreException;

    int getProjectNameLenLimit();
}
