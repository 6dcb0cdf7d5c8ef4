// Stand-in for CDT's CCProjectNature (and the C nature id).
package org.eclipse.cdt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

import com.qnx.tools.ide.stubs.StubUtil;

/**
 * Unlike CDT's, this class is no project nature itself.
 */
public final class CCProjectNature {

    public static final String C_NATURE_ID = "org.eclipse.cdt.core.cnature";
    public static final String CC_NATURE_ID = "org.eclipse.cdt.core.ccnature";

    public static void addCCNature(IProject project, IProgressMonitor monitor) throws CoreException {
        StubUtil.addNature(project, CC_NATURE_ID, monitor);
    }
}
