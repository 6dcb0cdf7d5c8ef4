// Stand-in for BBT's BBTProjectNature (its configure() adds the BBT builder).
package com.qnx.tools.bbt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

import com.qnx.tools.ide.stubs.StubUtil;

public final class BBTProjectNature {

    private static final String ID = "com.qnx.tools.bbt.core.bbtnature";

    public static void addNature(IProject project) throws CoreException {
        StubUtil.addNature(project, ID, null);
    }
}
