// Stand-in for the host IDE's IProjectType: a projectType element.
package com.qnx.tools.ide.project.ui.model;

import java.util.List;

import org.eclipse.core.runtime.CoreException;

public interface IProjectType {

    String getId();

    String getName();

    String getDescription();

    String getFinalPerspective();

    /** A new instance, or null. */
    IProjectGenerator getGenerator() throws CoreException;

    List<IProjectTemplate> getAllTemplates();
}
