// Stand-in for the host IDE's IProjectWizardPanel (a marker here).
package com.qnx.tools.ide.project.ui.model;

public interface IProjectWizardPanel {
}
