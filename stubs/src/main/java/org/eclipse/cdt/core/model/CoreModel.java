// Stand-in for CDT's CoreModel.
package org.eclipse.cdt.core.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.core.CCProjectNature;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

import com.qnx.tools.ide.stubs.StubUtil;

/** Descriptions are kept in memory per project name and written to .cproject when set. */
public class CoreModel {

    private static final CoreModel DEFAULT = new CoreModel();

    private final Map<String, CProjectDescription> descriptions = new ConcurrentHashMap<>();

    private final ICProjectDescriptionManager manager = new ICProjectDescriptionManager() {
        @Override
        public ICProjectDescription createProjectDescription(IProject project, boolean loadIfExists, boolean creating) {
            ICProjectDescription existing = loadIfExists ? getProjectDescription(project) : null;
            return existing != null ? existing : new CProjectDescription();
        }

        @Override
        public void setProjectDescription(IProject project, ICProjectDescription description) throws CoreException {
            CoreModel.this.setProjectDescription(project, description);
        }
    };

    private CoreModel() {
    }

    public static CoreModel getDefault() {
        return DEFAULT;
    }

    /** Its exists() tells whether the project is open and has the C nature. */
    public ICProject create(IProject project) {
        return () -> {
            try {
                return project.isOpen() && project.hasNature(CCProjectNature.C_NATURE_ID);
            } catch (CoreException e) {
                return false;
            }
        };
    }

    public ICProjectDescriptionManager getProjectDescriptionManager() {
        return manager;
    }

    public ICProjectDescription getProjectDescription(IProject project) {
        return getProjectDescription(project, true);
    }

    /** The same object whether writable or not; null for a project without .cproject. */
    public ICProjectDescription getProjectDescription(IProject project, boolean writable) {
        // Only descriptions set in this session are found; CDT loads an existing .cproject file.
        return project.getFile(".cproject").exists() ? descriptions.get(project.getName()) : null;
    }

    public void setProjectDescription(IProject project, ICProjectDescription description) throws CoreException {
        descriptions.put(project.getName(), (CProjectDescription) description);
        StubUtil.writeXml(project.getFile(".cproject"), ((CProjectDescription) description).write());
    }
}
