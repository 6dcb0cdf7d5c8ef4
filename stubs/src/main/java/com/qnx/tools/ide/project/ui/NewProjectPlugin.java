// Stand-in for the host IDE's NewProjectPlugin: its logging.
package com.qnx.tools.ide.project.ui;

import org.eclipse.core.runtime.IStatus;

import com.qnx.tools.ide.stubs.StubUtil;

public final class NewProjectPlugin {

    public static void log(IStatus status) {
        StubUtil.log(status);
    }
}
