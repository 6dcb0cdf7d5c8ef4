/*
 * Helpers that the tests share. installSdk points the host at a new empty SDK folder. type and
 * template look up the wizard's entries, or fail the test with an AssertionError. create runs the
 * wizard's Finish through ProjectCreationHost on the UI thread, then waits for the background jobs
 * before returning the project handle.
 */
package com.brarovia.tad.tools.qml.project;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import com.qnx.tools.ide.project.ui.NewProjectWizardExtensionLoader;
import com.qnx.tools.ide.project.ui.ProjectCreationHost;
import com.qnx.tools.ide.project.ui.model.IProjectCategory;
import com.qnx.tools.ide.project.ui.model.IProjectTemplate;
import com.qnx.tools.ide.project.ui.model.IProjectType;
import com.qnx.tools.ide.project.ui.model.NewProject;
import com.qnx.tools.model.AnnotationModel;
import com.qnx.tools.model.storage.MapOfMapsModel;

/** What the tests share: an SDK folder, the wizard's types and templates, its Finish. */
public final class Projects
{
    private Projects()
    {
    }

    /** Installs a fresh SDK folder (with its target folder) as the host's only SDK. */
    public static File installSdk() throws IOException
    {
        // Each call makes a new temp directory, so an SDK from an earlier test is not reused; the
        // target folder is created empty.
        File sdk = new File(Files.createTempDirectory("sdk").toFile(), "bbndk-10.2.0");
        new File(sdk, "target").mkdirs();
        System.setProperty("qnx.sdks", sdk.getPath());
        return sdk;
    }

    public static IProjectType type(String suffix)
    {
        // Returns the first type whose id ends with "." plus the suffix, so "application" matches
        // an id ending in ".application" but not one ending in "xapplication".
        for (IProjectCategory category : NewProjectWizardExtensionLoader.getInstance().getCategories("com.qnx.tools.bbt.project.ui.newBlackBerryProject"))
            for (IProjectType type : category.getProjectTypes())
                if (type.getId().endsWith("." + suffix))
                    return type;
        throw new AssertionError("No project type " + suffix);
    }

    public static IProjectTemplate template(IProjectType type, String name)
    {
        for (IProjectTemplate template : type.getAllTemplates())
            if (template.getName().equals(name))
                return template;
        throw new AssertionError("No template " + name);
    }

    /** The wizard's Finish, on the UI thread with the workbench's progress service; waits for the jobs. */
    public static IProject create(IProjectType type, IProjectTemplate template, String name) throws Exception
    {
        AnnotationModel model = new MapOfMapsModel();
        model.set(NewProject.PROJECT_TYPE, type);
        model.set(NewProject.PROJECT_TEMPLATE, template);
        // Unlike the example application, this always uses the type's generator, even when the
        // template has one.
        type.getGenerator().assignDefaults(model);
        model.set(NewProject.PROJECT_NAME, name);
        IStatus[] status = new IStatus[1];
        Display.getDefault().syncExec(() -> status[0] = new ProjectCreationHost(model, PlatformUI.getWorkbench().getProgressService()).createProject());
        // Any status that is not OK, a warning included, fails the creation.
        if (!status[0].isOK())
            throw new CoreException(status[0]);
        waitForJobs();
        // getProject only builds a handle; the project's existence comes from the creation and the
        // job wait above.
        return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
    }

    public static void waitForJobs() throws InterruptedException
    {
        // Five idle checks in a row, 100 ms apart, are needed; a busy check resets the count to 0.
        for (int idle = 0; idle < 5; idle = Job.getJobManager().isIdle() ? idle + 1 : 0)
            Thread.sleep(100);
    }

    public static String read(IFile file) throws IOException
    {
        // Reads the file straight from disk as UTF-8, so the content is seen even when the
        // workspace has not been refreshed.
        return new String(Files.readAllBytes(file.getLocation().toFile().toPath()), StandardCharsets.UTF_8);
    }
}
