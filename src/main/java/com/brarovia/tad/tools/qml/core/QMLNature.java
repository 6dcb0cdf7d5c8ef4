/*
 * Marks projects as QML projects by a nature id. addNature appends that id to the project's
 * description, and isQMLProject tests for it. The nature needs no setup, so configure and
 * deconfigure do nothing, and setProject only stores the handle the platform passes in.
 */
package com.brarovia.tad.tools.qml.core;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The nature of QML projects, registered in plugin.xml.
 */
public class QMLNature implements IProjectNature
{
    public static final String NATURE_ID = "com.brarovia.tad.tools.qml.project.qmlNature";

    private IProject project;

    public static boolean isQMLProject(IProject project) throws CoreException
    {
        // hasNature throws on a closed project, so the open check must come first; a closed
        // project counts as not QML.
        return project.isOpen() && project.hasNature(NATURE_ID);
    }

    public static void addNature(IProject project, IProgressMonitor monitor) throws CoreException
    {
        // Calling this a second time adds nothing, so the id never appears twice.
        if (project.hasNature(NATURE_ID))
            return;
        IProjectDescription description = project.getDescription();
        String[] natures = description.getNatureIds();
        // The existing natures keep their order and the new id goes last: [a, b] becomes [a, b,
        // NATURE_ID].
        String[] newNatures = Arrays.copyOf(natures, natures.length + 1);
        newNatures[natures.length] = NATURE_ID;
        description.setNatureIds(newNatures);
        project.setDescription(description, monitor);
    }

    @Override
    public void configure() throws CoreException
    {
    }

    @Override
    public void deconfigure() throws CoreException
    {
    }

    @Override
    public IProject getProject()
    {
        return project;
    }

    @Override
    public void setProject(IProject project)
    {
        this.project = project;
    }
}
