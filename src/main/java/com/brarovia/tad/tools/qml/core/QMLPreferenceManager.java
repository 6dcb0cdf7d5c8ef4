/*
 * Stores per-project QML settings under one qualifier node in the project scope, with one child
 * node per section. getPreferences builds a fresh ProjectPreferences each time it is called, and
 * setValue writes one key and flushes at once, so each value is persisted as soon as it is set.
 */
package com.brarovia.tad.tools.qml.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Project-scoped QML preferences, kept in the project's .settings folder: one preference node per
 * section.
 */
public class QMLPreferenceManager
{
    private static final String QUALIFIER = "com.brarovia.tad.tools.qml.project";
    private static final QMLPreferenceManager INSTANCE = new QMLPreferenceManager();

    public static QMLPreferenceManager getInstance()
    {
        return INSTANCE;
    }

    public ProjectPreferences getPreferences(IProject project)
    {
        return new ProjectPreferences(project);
    }

    public static class ProjectPreferences
    {
        private final ProjectScope scope;

        ProjectPreferences(IProject project)
        {
            scope = new ProjectScope(project);
        }

        public void setValue(String section, String key, String value) throws CoreException
        {
            try
            {
                // node(section) creates the section's child node when it does not exist yet.
                scope.getNode(QUALIFIER).node(section).put(key, value);
                // Flushing the qualifier node writes it together with its section children to
                // disk; without it, the value would stay only in memory.
                scope.getNode(QUALIFIER).flush();
            }
            catch (BackingStoreException e)
            {
                // Backing-store failures are turned into a CoreException so that callers deal with
                // one kind of exception.
                throw new CoreException(new Status(IStatus.ERROR, QUALIFIER, "Cannot store project preferences.", e));
            }
        }
    }
}
