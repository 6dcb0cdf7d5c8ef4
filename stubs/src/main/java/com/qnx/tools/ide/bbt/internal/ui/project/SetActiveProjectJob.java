// Stand-in for BBT's SetActiveProjectJob: records the active project.
package com.qnx.tools.ide.bbt.internal.ui.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.*;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

import com.qnx.tools.ide.stubs.StubUtil;

/** Puts the name under "activeProject" in the com.qnx.tools.ide.bbt.core instance preferences. */
public class SetActiveProjectJob extends Job {

    private final IProject project;

    public SetActiveProjectJob(IProject project) {
        super("Set active project");
        this.project = project;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode("com.qnx.tools.ide.bbt.core");
        preferences.put("activeProject", project.getName());
        try {
            preferences.flush();
        } catch (BackingStoreException e) {
            return new Status(IStatus.ERROR, StubUtil.PLUGIN_ID, "Cannot store the active project", e);
        }
        return Status.OK_STATUS;
    }
}
