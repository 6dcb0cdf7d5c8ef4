// Stand-in for the host IDE's IProjectTemplate.
package com.qnx.tools.ide.project.ui.model;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;

public interface IProjectTemplate {

    String getName();

    String getDescription();

    ImageDescriptor getIcon();

    List<IProjectWizardPanel> getWizardPanels();

    /** Null for the project type's. */
    IProjectGenerator getGenerator();

    int getProjectNameLenLimit();
}
