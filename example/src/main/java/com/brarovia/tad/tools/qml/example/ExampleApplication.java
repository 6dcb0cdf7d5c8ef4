/*
 * Parses the command line, starts the workbench and, once it is up, hands the work to a background
 * thread. That thread runs run, which waits for the startup jobs and prints every type and
 * template the wizard offers. It then resolves each --new request against that list, creates the
 * project through create, waits for the jobs again and prints the workspace's projects. It then
 * queues the workbench's close on the UI thread. The result travels back through the one-element
 * ok array, which start turns into the exit code once createAndRunWorkbench returns.
 */
package com.brarovia.tad.tools.qml.example;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

import com.brarovia.tad.tools.qml.project.internal.ProjectValidator;
import com.qnx.tools.ide.project.ui.NewProjectWizardExtensionLoader;
import com.qnx.tools.ide.project.ui.ProjectCreationHost;
import com.qnx.tools.ide.project.ui.model.IProjectCategory;
import com.qnx.tools.ide.project.ui.model.IProjectGenerator;
import com.qnx.tools.ide.project.ui.model.IProjectTemplate;
import com.qnx.tools.ide.project.ui.model.IProjectType;
import com.qnx.tools.ide.project.ui.model.NewProject;
import com.qnx.tools.model.AnnotationModel;
import com.qnx.tools.model.storage.MapOfMapsModel;

/**
 * Does the IDE's part around the plug-in: starts the workbench (so the startup extensions run),
 * lists what the new-project wizard offers and, for each --new TYPE TEMPLATE NAME, does what the
 * wizard does on Finish. Then it waits for the jobs, prints the workspace's projects and closes.
 */
public class ExampleApplication implements IApplication
{
    /**
     * The wizard whose categories supply both the listing and the templates that requests may
     * pick.
     */
    private static final String WIZARD = "com.qnx.tools.bbt.project.ui.newBlackBerryProject";

    @Override
    public Object start(IApplicationContext context) throws Exception
    {
        List<String> args = new ArrayList<String>(Arrays.asList((String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS)));
        List<String[]> newProjects = new ArrayList<String[]>();
        for (int i = 0; i < args.size(); i++)
        {
            String arg = args.get(i);
            if (arg.equals("--sdk"))
                System.setProperty("qnx.sdks", new File(args.get(++i)).getAbsolutePath());
            else if (arg.equals("--config"))
                System.setProperty("qnx.config.dir", new File(args.get(++i)).getAbsolutePath());
            else if (arg.equals("--new") && i + 3 < args.size())
                newProjects.add(new String[] { args.get(++i), args.get(++i), args.get(++i) });
            else
                throw new IllegalArgumentException("Usage: [--sdk DIR] [--config DIR] [--new TYPE TEMPLATE NAME]... (at " + arg + ")");
        }
        // An array because the lambdas below may only capture effectively final locals; the
        // background thread writes it and start reads it after the workbench has ended.
        final boolean[] ok = { true };
        Display display = PlatformUI.createDisplay();
        try
        {
            // Blocks until the workbench closes, which only happens through the asyncExec queued
            // by the background thread.
            PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor()
            {
                @Override
                public String getInitialWindowPerspectiveId()
                {
                    return "org.eclipse.ui.resourcePerspective";
                }

                @Override
                public boolean preShutdown()
                {
                    try
                    {
                        // A full save before shutdown so that the created projects and their
                        // settings are written out.
                        ResourcesPlugin.getWorkspace().save(true, null);
                    }
                    catch (CoreException e)
                    {
                        e.printStackTrace();
                    }
                    return true;
                }

                @Override
                public void postStartup()
                {
                    // The work runs off the UI thread because run sleeps while polling the job
                    // manager. The UI thread must keep dispatching meanwhile, both for the jobs
                    // and for the syncExec calls in create.
                    new Thread(() -> {
                        try
                        {
                            ok[0] = run(display, newProjects);
                        }
                        catch (Throwable e)
                        {
                            e.printStackTrace();
                            ok[0] = false;
                        }
                        // Runs whether run succeeded or threw; without it the workbench, and so
                        // start, would never return.
                        display.asyncExec(() -> PlatformUI.getWorkbench().close());
                    }, "example").start();
                }
            });
        }
        finally
        {
            display.dispose();
        }
        // The exit code is 0 only when every request produced a project, and 1 otherwise.
        return ok[0] ? EXIT_OK : Integer.valueOf(1);
    }

    private boolean run(Display display, List<String[]> newProjects) throws Exception
    {
        // Lets the startup extensions' jobs finish before the wizard's model is read.
        waitForJobs();
        // What the wizard offers, each template with its project type; the requests pick from it.
        Map<IProjectTemplate, IProjectType> offered = new LinkedHashMap<IProjectTemplate, IProjectType>();
        // A LinkedHashMap keeps the wizard's order, so when several templates match a request the
        // first one offered wins.
        for (IProjectCategory category : NewProjectWizardExtensionLoader.getInstance().getCategories(WIZARD))
            for (IProjectType type : category.getProjectTypes())
            {
                System.out.printf("Project type %s (%s): %s%n", type.getName(), type.getId(), type.getDescription());
                for (IProjectTemplate template : type.getAllTemplates())
                {
                    System.out.printf("  template \"%s\": %s [name limit %d, icon %s]%n", template.getName(),
                        template.getDescription(), template.getProjectNameLenLimit(), template.getIcon());
                    offered.put(template, type);
                }
            }
        boolean ok = true;
        for (String[] request : newProjects)
        {
            IProjectType type = null;
            IProjectTemplate template = null;
            for (Map.Entry<IProjectTemplate, IProjectType> entry : offered.entrySet())
            {
                IProjectType t = entry.getValue();
                // The template name must match exactly. The type may be given as its full id, as a
                // trailing id segment ("application" matches an id ending in ".application") or as
                // its display name. The template == null check keeps the first match.
                if (template == null && entry.getKey().getName().equals(request[1])
                    && (t.getId().equals(request[0]) || t.getId().endsWith("." + request[0]) || t.getName().equals(request[0])))
                {
                    type = t;
                    template = entry.getKey();
                }
            }
            if (template == null)
            {
                System.out.printf("No template \"%s\" of type %s%n", request[1], request[0]);
                ok = false;
                continue;
            }
            // Using &= instead of returning lets a failed request still allow the later ones to
            // run.
            ok &= create(display, type, template, request[2]);
        }
        // Waits again so that jobs started by the creations finish before the projects are
        // printed.
        waitForJobs();
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
            print(project);
        return ok;
    }

    private boolean create(Display display, IProjectType type, IProjectTemplate template, String name) throws Exception
    {
        // A generator on the template takes precedence over the type's generator.
        IProjectGenerator generator = template.getGenerator();
        if (generator == null)
            generator = type.getGenerator();
        // The wizard page's checks: the name's form, then the generator's length limit.
        final boolean[] valid = new boolean[1];
        final String[] message = new String[1];
        // ProjectValidator reports through a WizardPage, so a bare page with no controls is built
        // on the UI thread only to collect its message.
        display.syncExec(() -> {
            WizardPage page = new WizardPage("name")
            {
                @Override
                public void createControl(Composite parent)
                {
                }
            };
            valid[0] = ProjectValidator.validateProjectName(name, page);
            message[0] = page.getMessage();
        });
        // The name's form is checked first, and only a valid name is then measured. With a limit
        // of 20, a valid 24-character name is refused with "longer than 20 characters".
        if (!valid[0] || name.length() > generator.getProjectNameLenLimit())
        {
            System.out.printf("Project name \"%s\" refused: %s%n", name,
                valid[0] ? "longer than " + generator.getProjectNameLenLimit() + " characters" : message[0]);
            return false;
        }
        AnnotationModel model = new MapOfMapsModel();
        model.set(NewProject.PROJECT_TYPE, type);
        model.set(NewProject.FINAL_PERSPECTIVE, type.getFinalPerspective());
        model.set(NewProject.PROJECT_TEMPLATE, template);
        generator.assignDefaults(model);
        // The name is set after assignDefaults, so any default name it stores is replaced by the
        // requested one.
        model.set(NewProject.PROJECT_NAME, name);
        final IStatus[] status = new IStatus[1];
        // Runs the wizard's Finish on the UI thread, with the workbench's progress service
        // reporting it.
        display.syncExec(() -> status[0] = new ProjectCreationHost(model, PlatformUI.getWorkbench().getProgressService()).createProject());
        System.out.printf("Created %s from \"%s\": %s%n", name, template.getName(), status[0]);
        // Warnings and infos count as success; only ERROR or CANCEL severity fails the request.
        return status[0].getSeverity() < IStatus.ERROR;
    }

    private static void waitForJobs() throws InterruptedException
    {
        // Sleeps first and then polls. Five idle checks in a row, at least one second in all, are
        // needed, and any busy check resets the count to 0.
        for (int idle = 0; idle < 5; idle = Job.getJobManager().isIdle() ? idle + 1 : 0)
            Thread.sleep(200);
    }

    private static void print(IProject project) throws CoreException
    {
        // The description and references of a closed project cannot be read, so a closed project
        // shows "(closed)" and no references.
        System.out.printf("Project %s at %s%n  natures: %s%n  references: %s%n", project.getName(), project.getLocation(),
            project.isOpen() ? String.join(" ", project.getDescription().getNatureIds()) : "(closed)",
            project.isOpen() ? Arrays.toString(project.getReferencedProjects()) : "");
        if (project.isOpen())
            project.accept(resource -> {
                if (resource.getType() == IResource.FILE)
                    System.out.println("    " + resource.getProjectRelativePath());
                // Returning true makes the visitor descend into every folder, so all files are
                // listed with project-relative paths.
                return true;
            });
    }

    @Override
    public void stop()
    {
    }
}
