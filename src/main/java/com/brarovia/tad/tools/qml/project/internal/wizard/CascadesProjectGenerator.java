/*
 * Generates the contents of a new application project in the new-project wizard, with the same
 * steps as the library generator apart from the settings key, the default name and the absence of
 * an index-wait job. Defaults go into the wizard's AnnotationModel first; createProjectContents
 * then reads the template and baseline from it, creates the project through a
 * NewProjectDescriptor, and records a file to open plus two post-creation jobs back into the
 * model.
 */
package com.brarovia.tad.tools.qml.project.internal.wizard;

import com.qnx.tools.bbt.appdescriptor.internal.constraints.BarSpecification;
import com.qnx.tools.ide.bbt.core.project.ProjectBuildMonitor;
import com.qnx.tools.ide.bbt.core.project.RunFullBuildJob;
import com.qnx.tools.ide.bbt.internal.ui.project.BlackBerryProjectGenerator;
import com.qnx.tools.ide.bbt.internal.ui.project.SetActiveProjectJob;
import com.qnx.tools.ide.core.QnxConfig;
import com.qnx.tools.ide.project.ui.model.IProjectGenerator;
import com.qnx.tools.ide.project.ui.model.IProjectTemplate;
import com.qnx.tools.ide.project.ui.model.NewProject;
import com.qnx.tools.model.AnnotationModel;
import com.qnx.tools.utils.BasicSettings;
import com.qnx.tools.utils.ISettings;
import com.brarovia.tad.tools.qml.project.QMLProjectPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

@SuppressWarnings("restriction")
public class CascadesProjectGenerator implements IProjectGenerator, IExecutableExtension {

    /**
     * Default project name placed in the model by assignDefaults.
     */
    private static final String APPLICATION_NAME = "CascadesProject";
    /**
     * Supplied by setInitializationData and read only by the perspective update in
     * createProjectContents.
     */
    private IConfigurationElement configElement;

    @Override
    public void assignDefaults(AnnotationModel model) {
        // Overwrites any existing name; the working-set types below are added only when none are
        // present, so repeated calls do not duplicate them.
        model.set(NewProject.PROJECT_NAME, APPLICATION_NAME);

        if (model.get(NewProject.SUPPORTED_WORKING_SET_TYPES) == null) {
            model.add(NewProject.SUPPORTED_WORKING_SET_TYPES, "org.eclipse.cdt.ui.CElementWorkingSetPage"); //$NON-NLS-1$
            model.add(NewProject.SUPPORTED_WORKING_SET_TYPES, "org.eclipse.ui.resourceWorkingSetPage"); //$NON-NLS-1$
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.qnx.tools.ide.project.ui.model.IProjectGenerator#createProjectContents(org.eclipse.core.resources.IProject
     * , com.qnx.tools.model.AnnotationModel,
     * org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void createProjectContents(final IProject newProject, final AnnotationModel model,
            final IProgressMonitor monitor) throws CoreException {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        // The settings key selects the empty-project settings for the descriptor.
        ISettings settings = new BasicSettings("empty-project"); //$NON-NLS-1$
        NewProjectDescriptor descriptor = new NewProjectDescriptor(workspace, settings);

        descriptor.setProject(newProject);

        IProjectTemplate template = (IProjectTemplate) model.get(NewProject.PROJECT_TEMPLATE);
        // A null or foreign template fails this check and ends in the IllegalArgumentException
        // before anything is created.
        if (template instanceof com.brarovia.tad.tools.qml.project.internal.IProjectTemplate) {
            com.brarovia.tad.tools.qml.project.internal.IProjectTemplate myTemplate =
                (com.brarovia.tad.tools.qml.project.internal.IProjectTemplate) template;
            descriptor.setTemplate(myTemplate);

            QnxConfig.InstallData apiBaseline = (QnxConfig.InstallData) model.get(BlackBerryProjectGenerator.API_BASELINE);
            // Without a baseline the descriptor's target SDK is not set by this method.
            if (apiBaseline != null) {
                descriptor.setTargetSDK(apiBaseline);
            }

            try {
                // Fetched before creation but queued only once createProject has returned
                // normally.
                RunFullBuildJob fullBuildJob = ProjectBuildMonitor.createFullBuildJob(newProject);

                descriptor.createProject(monitor);

                model.set(NewProject.FILE_TO_OPEN, descriptor.getFileToOpen());
                // The full build is queued ahead of activating the project.
                model.add(NewProject.POST_CREATION_JOBS, fullBuildJob);
                model.add(NewProject.POST_CREATION_JOBS, new SetActiveProjectJob(newProject));

                BasicNewProjectResourceWizard.updatePerspective(configElement);
            } catch (CoreException e) {
                // A failure is logged and handed on, leaving no file to open, no queued jobs and no
                // perspective change.
                QMLProjectPlugin.error("Error during Cascades project creation", e); //$NON-NLS-1$
                throw e;
            }
        } else {
            // Not a CoreException, so it bypasses the logging in the catch above.
            throw new IllegalArgumentException("Selected template is not compatible with this generator.");
        }
    }

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
        throws CoreException {
        // propertyName and data are ignored; only the configuration element is stored.
        configElement = config;
    }

    /**
     * @see com.qnx.tools.ide.project.ui.model.IProjectGenerator#getProjectNameLenLimit()
     */
    @Override
    public int getProjectNameLenLimit() {
        // the maximum length of an application name,
        // refer to BBT's "com.qnx.tools.bbt.appdescriptor.internal.constraints.BarSpecification"
        return (Integer) BarSpecification.BAR_SPEC_MAP.get("BAR_SPEC_LIMITATION_APPLICATION_NAME"); //$NON-NLS-1$
    }

}
