/*
 * One static FileIndexerManager hands out a single ProjectIndexer per project, creating each on
 * first request. waitForActualSnapshot refreshes the project from disk and walks it, collecting
 * the paths of .qml files into a new sorted set that replaces the snapshot. Calls on one indexer
 * are serialised by its monitor.
 */
package com.brarovia.tad.tools.qml;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

import com.brarovia.tad.tools.qml.project.QMLProjectPlugin;

/**
 * Entry point to the QML tooling: the index of each project's QML files.
 */
public final class QMLAPI
{
    private static final FileIndexerManager FILE_INDEXER_MANAGER = new FileIndexerManager();

    private QMLAPI()
    {
    }

    public static FileIndexerManager getFileIndexerManager()
    {
        return FILE_INDEXER_MANAGER;
    }

    /** Keeps one indexer per project. */
    public static class FileIndexerManager
    {
        private final Map<IProject, ProjectIndexer> indexers = new ConcurrentHashMap<IProject, ProjectIndexer>();

        public ProjectIndexer getProjectIndexer(IProject project)
        {
            // computeIfAbsent on a ConcurrentHashMap creates at most one indexer per project, even
            // when several threads ask at once.
            return indexers.computeIfAbsent(project, ProjectIndexer::new);
        }
    }

    /** The index of one project's QML files: their project-relative paths. */
    public static class ProjectIndexer
    {
        private final IProject project;
        /**
         * Sorted and empty until the first successful walk.
         */
        private Set<String> snapshot = new TreeSet<String>();

        ProjectIndexer(IProject project)
        {
            this.project = project;
        }

        /**
         * Brings the index up to date with the project's files, on disk too, and returns it.
         */
        public synchronized Set<String> waitForActualSnapshot()
        {
            // A new set on each call, so a set returned earlier keeps its contents when the
            // snapshot is replaced.
            Set<String> files = new TreeSet<String>();
            try
            {
                project.refreshLocal(IResource.DEPTH_INFINITE, null);
                project.accept(resource -> {
                    // The extension test is case-sensitive, so a file named Main.QML is not
                    // indexed.
                    if (resource.getType() == IResource.FILE && "qml".equals(resource.getFileExtension()))
                        files.add(resource.getProjectRelativePath().toString());
                    return true;
                });
                snapshot = files;
            }
            catch (CoreException e)
            {
                // On failure the previous snapshot is returned unchanged, which is empty if no
                // walk has succeeded yet.
                QMLProjectPlugin.warning("Cannot index QML files of " + project.getName(), e);
            }
            return snapshot;
        }
    }
}
