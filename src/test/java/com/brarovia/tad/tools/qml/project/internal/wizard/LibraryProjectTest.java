/*
 * Checks creating a Cascades library project. Through Projects, the active configuration comes
 * from a preference, the project gets no descriptor, icon, translations or assets, and its QML
 * component is indexed. The second test drives the generator directly. It checks that assigning
 * defaults twice leaves the same values, and that the post-creation jobs come in order with the
 * index job first. That index job brings the workspace up to date with files written straight to
 * disk.
 */
package com.brarovia.tad.tools.qml.project.internal.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.Test;

import com.brarovia.tad.tools.qml.QMLAPI;
import com.brarovia.tad.tools.qml.project.Projects;
import com.brarovia.tad.tools.qml.project.RecordingEnhancer;
import com.qnx.tools.ide.project.ui.model.IProjectType;
import com.qnx.tools.ide.project.ui.model.NewProject;
import com.qnx.tools.model.storage.MapOfMapsModel;

/** A new Cascades library project, its QML index brought up to date before the build. */
public class LibraryProjectTest
{
    @Test
    public void createsTheWholeLibraryProject() throws Exception
    {
        Projects.installSdk();
        // The preference is set only around creation and removed in finally so other tests are not
        // affected; the active configuration asserted below comes from it.
        InstanceScope.INSTANCE.getNode("com.qnx.tools.ide.bbt.core").put("newProject.activeConfig", "Simulator-Debug");
        RecordingEnhancer.CALLS.clear();
        IProject project;
        try
        {
            IProjectType type = Projects.type("library");
            project = Projects.create(type, Projects.template(type, "Shared library"), "MyLib");
        }
        finally
        {
            InstanceScope.INSTANCE.getNode("com.qnx.tools.ide.bbt.core").remove("newProject.activeConfig");
        }
        for (String path : new String[] { "MyLib.pro", "Makefile", "src/MyLib.hpp", "src/MyLib.cpp", "qml/MyLibComponent.qml", ".cproject" })
            assertTrue(path, project.getFile(path).exists());
        for (String path : new String[] { "bar-descriptor.xml", "icon.png", "translations", "assets" })
            assertFalse(path, project.exists(new org.eclipse.core.runtime.Path(path)));
        assertTrue(project.hasNature("com.brarovia.tad.tools.qml.project.qmlNature"));
        assertEquals(List.of("MyLib library"), RecordingEnhancer.CALLS);
        assertEquals(3, CoreModel.getDefault().getProjectDescription(project).getConfigurations().length);
        assertEquals("Simulator-Debug", CoreModel.getDefault().getProjectDescription(project).getActiveConfiguration().getName());
        // waitForActualSnapshot waits for the indexer to catch up, so the component is checked
        // against an up-to-date index.
        assertTrue(QMLAPI.getFileIndexerManager().getProjectIndexer(project).waitForActualSnapshot().contains("qml/MyLibComponent.qml"));
    }

    @Test
    public void indexJobRunsFirstAndSeesFilesAddedJustBefore() throws Exception
    {
        Projects.installSdk();
        CascadesLibraryGenerator generator = (CascadesLibraryGenerator) Projects.type("library").getGenerator();
        MapOfMapsModel model = new MapOfMapsModel();
        generator.assignDefaults(model);
        // A second call must give the same default name and working-set types, without a suffix or
        // duplicated entries.
        generator.assignDefaults(model);
        assertEquals("Library", model.get(NewProject.PROJECT_NAME));
        assertEquals(List.of("org.eclipse.cdt.ui.CElementWorkingSetPage", "org.eclipse.ui.resourceWorkingSetPage"), model.get(NewProject.SUPPORTED_WORKING_SET_TYPES));

        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("IndexedLib");
        project.create(null);
        // The generator is given an existing, open project here, as Projects.create would give it.
        project.open(null);
        model.set(NewProject.PROJECT_TEMPLATE, Projects.template(Projects.type("library"), "Shared library"));
        generator.createProjectContents(project, model, new NullProgressMonitor());
        @SuppressWarnings("unchecked")
        List<Job> jobs = (List<Job>) model.get(NewProject.POST_CREATION_JOBS);
        // The file to open is the QML component named after the project with "Component" appended.
        assertEquals(project.getFile("qml/IndexedLibComponent.qml"), model.get(NewProject.FILE_TO_OPEN));
        List<String> names = new ArrayList<>();
        jobs.forEach(job -> names.add(job.getClass().getSimpleName()));
        // The first job is an anonymous class, hence the empty simple name. The order puts the QML
        // index update before the full build and the active-project switch.
        assertEquals(List.of("", "RunFullBuildJob", "SetActiveProjectJob"), names);
        assertEquals("Updating QML Index", jobs.get(0).getName());

        // Written on disk only: the workspace sees it once the index job has brought the index up to date.
        Files.write(new File(project.getLocation().toFile(), "qml/Added.qml").toPath(), "Container {}\n".getBytes());
        assertFalse(project.getFile("qml/Added.qml").exists());
        jobs.get(0).schedule();
        // join waits for the job to finish, so the check below sees the refreshed workspace.
        jobs.get(0).join();
        assertTrue(project.getFile("qml/Added.qml").exists());
    }
}
