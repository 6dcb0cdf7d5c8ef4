// Stand-in for the host IDE's IProjectCategory.
package com.qnx.tools.ide.project.ui.model;

import java.util.List;

public interface IProjectCategory {

    List<IProjectType> getProjectTypes();
}
