// Stand-in for BBT's ValidationUtil: the descriptor validation builder.
package com.qnx.tools.bbt.xml.core.validation;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

import com.qnx.tools.ide.stubs.StubUtil;

public final class ValidationUtil {

    private static final String BUILDER_ID = "com.qnx.tools.bbt.xml.core.validationBuilder";

    public static void ensureValidationBuilder(IProject project) throws CoreException {
        StubUtil.addBuilder(project, BUILDER_ID);
    }
}
