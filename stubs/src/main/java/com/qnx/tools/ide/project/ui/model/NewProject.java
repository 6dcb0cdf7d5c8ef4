// Stand-in for the host IDE's NewProject: the wizard model's keys.
package com.qnx.tools.ide.project.ui.model;

/**
 * Values: IProjectType, perspective id, IProjectTemplate, String, IPath (null or the workspace
 * root location: default), IFile, List of Job (run in turn), List of working set page ids.
 */
public interface NewProject {

    String PROJECT_TYPE = "projectType";
    String FINAL_PERSPECTIVE = "finalPerspective";
    String PROJECT_TEMPLATE = "projectTemplate";
    String PROJECT_NAME = "projectName";
    String PROJECT_LOCATION = "projectLocation";
    String FILE_TO_OPEN = "fileToOpen";
    String POST_CREATION_JOBS = "postCreationJobs";
    String SUPPORTED_WORKING_SET_TYPES = "supportedWorkingSetTypes";
}
