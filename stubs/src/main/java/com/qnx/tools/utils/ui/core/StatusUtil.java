// Stand-in for the host IDE's StatusUtil: logs instead of a dialog.
package com.qnx.tools.utils.ui.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

import com.qnx.tools.ide.stubs.StubUtil;

public final class StatusUtil {

    public static void blockingDialog(String title, IStatus status) {
        StubUtil.log(new MultiStatus(StubUtil.PLUGIN_ID, 0, new IStatus[] { status }, title, null));
    }
}
