// Stand-in for the host IDE's IQNXProjectContext: a project to lay out.
package com.qnx.tools.ide.qde.managedbuilder.internal.core.templates;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

import com.qnx.tools.ide.stubs.StubUtil;

public interface IQNXProjectContext {

    /** Created with its parents when missing. */
    IFolder ensureFolder(IPath path) throws CoreException;

    enum Factory {
        INSTANCE;

        public IQNXProjectContext create(IProject project) {
            return path -> {
                IFolder folder = project.getFolder(path);
                StubUtil.ensureExists(folder);
                return folder;
            };
        }
    }
}
