/*
 * Adds the Qt nature to open projects that have the QML nature but not the Qt one. At startup it
 * registers a post-change workspace listener and then sweeps the existing projects once. The
 * listener only collects projects whose open state changed and hands them to a background job,
 * since the workspace cannot be modified during change notification. Both paths share
 * shouldConvert, so a project already carrying the Qt nature is skipped.
 */
package com.brarovia.tad.tools.qml.project.internal;

import com.brarovia.tad.tools.qml.core.QMLNature;
import com.brarovia.tad.tools.qml.project.QMLProjectPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.qt.core.QtNature;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IStartup;

public class QtProjectConverter implements IStartup
{
  @Override
  public void earlyStartup()
  {
    // Registering before the sweep below means projects opened after startup are still handled by
    // the listener.
    ResourcesPlugin.getWorkspace().addResourceChangeListener(new IResourceChangeListener()
    {
      @Override
      public void resourceChanged(IResourceChangeEvent event)
      {
        final List<IProject> projectsToUpdate = new ArrayList<IProject>();
        try
        {
          event.getDelta().accept(new IResourceDeltaVisitor()
          {
            @Override
            public boolean visit(IResourceDelta delta) throws CoreException
            {
              // Returning false at a project stops descent into its files; returning true
              // elsewhere lets the visitor reach the projects beneath the workspace root.
              if (delta.getResource() instanceof IProject)
              {
                if ((delta.getFlags() & IResourceDelta.OPEN) != 0)
                {
                  IProject project = (IProject) delta.getResource();
                  if (shouldConvert(project))
                    projectsToUpdate.add(project);
                }
                return false;
              }
              return true;
            }
          });
        }
        catch (CoreException e)
        {
          // A failing visit is logged, and any projects collected before the failure are still
          // converted below.
          QMLProjectPlugin.error(e.getStatus().getMessage(), e);
        }
        if (!projectsToUpdate.isEmpty())
        {
          new Job("Convert Projects for Qt")
          {
            protected IStatus run(IProgressMonitor monitor)
            {
              try
              {
                // Projects are converted in order; a CoreException on one returns its status and
                // leaves the remaining ones unconverted.
                for (IProject project : projectsToUpdate)
                {
                  QMLProjectPlugin.getDefault().getLog().log(new Status(
                      IStatus.INFO,
                      "com.brarovia.tad.tools.qml.project",
                      "Converting " + project.getName() + " to cdt.qt project because it was found with only a qml nature"));
                  QtNature.addNature(project, monitor);
                }
                return Status.OK_STATUS;
              }
              catch (CoreException e)
              {
                return e.getStatus();
              }
            }
          }.schedule();
        }
      }
    }, IResourceChangeEvent.POST_CHANGE);

    // Runs synchronously inside earlyStartup with no progress monitor; the first failure stops the
    // sweep for all later projects.
    try
    {
      for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
      {
        if (shouldConvert(project))
          QtNature.addNature(project, null);
      }
    }
    catch (CoreException e)
    {
      QMLProjectPlugin.error(e.getStatus().getMessage(), e);
    }
  }

  private static boolean shouldConvert(IProject project) throws CoreException
  {
    // isOpen is checked first because nature queries on a closed project throw CoreException.
    return project.isOpen() && QMLNature.isQMLProject(project) && !QtNature.hasNature(project);
  }
}
