// Stand-in for the host IDE's IProjectTemplateProvider.
package com.qnx.tools.ide.project.ui.model;

import java.util.Collection;

public interface IProjectTemplateProvider {

    Collection<? extends IProjectTemplate> getTemplates();
}
