// Stand-in for the host IDE's QNXIdePlugin: a project's SDK.
package com.qnx.tools.ide.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

import com.qnx.tools.ide.stubs.StubUtil;

/** The SDK folder is the project preference com.qnx.tools.ide.core/sdk. */
public final class QNXIdePlugin {

    private static final String QUALIFIER = "com.qnx.tools.ide.core";
    private static final String KEY = "sdk";

    public static void setCurrentInstall(IProject project, QnxConfig.InstallData install) throws CoreException {
        IEclipsePreferences preferences = new ProjectScope(project).getNode(QUALIFIER);
        preferences.put(KEY, install.getLocation().toOSString());
        try {
            preferences.flush();
        } catch (BackingStoreException e) {
            throw StubUtil.error("Cannot store the SDK of " + project.getName(), e);
        }
    }

    /** Else (also for null) the default SDK; null when none. */
    public static QnxConfig.InstallData getCurrentInstall(IProject project) {
        String folder = project == null ? null : new ProjectScope(project).getNode(QUALIFIER).get(KEY, null);
        return folder == null ? QnxConfig.getDefaultInstall() : new QnxConfig.InstallData(IPath.fromOSString(folder));
    }
}
