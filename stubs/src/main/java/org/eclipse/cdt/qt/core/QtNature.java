// Stand-in for CDT's QtNature.
package org.eclipse.cdt.qt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

import com.qnx.tools.ide.stubs.StubUtil;

/**
 * Unlike CDT's QtNature, this does not implement IProjectNature.
 */
public final class QtNature {

    private static final String ID = "org.eclipse.cdt.qt.core.qtNature";

    public static void addNature(IProject project, IProgressMonitor monitor) throws CoreException {
        StubUtil.addNature(project, ID, monitor);
    }

    public static boolean hasNature(IProject project) throws CoreException {
        return project.hasNature(ID);
    }
}
