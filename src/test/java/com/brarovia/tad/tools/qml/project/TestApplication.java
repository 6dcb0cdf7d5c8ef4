/*
 * Points the host's config at a fresh folder with no SDK, collects every *Test class under
 * com/brarovia in the host bundle and its fragments, and starts the workbench. A background thread
 * runs JUnit after the startup jobs and then closes the workbench. Afterwards the application
 * prints the failures and the bundles that did not resolve, and exits with 0 only if at least one
 * test ran and none failed.
 */
package com.brarovia.tad.tools.qml.project;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;

/**
 * Runs every *Test class of this fragment with JUnit, inside the running workbench, and prints
 * "N passed, N failed". The host's settings point at fresh folders with no SDK, so the startup
 * extensions create nothing.
 */
public class TestApplication implements IApplication
{
    @Override
    public Object start(IApplicationContext context) throws Exception
    {
        // Set before the workbench starts, so the startup extensions read these values.
        System.setProperty("qnx.config.dir", Files.createTempDirectory("qnx-config").toString());
        System.clearProperty("qnx.sdks");
        Bundle host = Platform.getBundle("com.brarovia.tad.tools.qml.project");
        List<Class<?>> classes = new ArrayList<Class<?>>();
        Enumeration<java.net.URL> entries = host.findEntries("com/brarovia", "*Test.class", true);
        for (java.net.URL entry : Collections.list(entries))
            classes.add(host.loadClass(entry.getPath().substring(1).replace(".class", "").replace('/', '.')));
        Result[] result = new Result[1];
        Display display = PlatformUI.createDisplay();
        PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor()
        {
            @Override
            public String getInitialWindowPerspectiveId()
            {
                return "org.eclipse.ui.resourcePerspective";
            }

            @Override
            public void postStartup()
            {
                // Runs off the UI thread so that the tests can use syncExec while the UI thread
                // keeps dispatching.
                new Thread(() -> {
                    try
                    {
                        // The startup extensions first, with the settings above.
                        Projects.waitForJobs();
                        result[0] = JUnitCore.runClasses(classes.toArray(new Class<?>[0]));
                    }
                    catch (InterruptedException e)
                    {
                        throw new IllegalStateException(e);
                    }
                    finally
                    {
                        // In finally, so the workbench closes, and createAndRunWorkbench returns,
                        // even when the tests thread fails.
                        display.asyncExec(() -> PlatformUI.getWorkbench().close());
                    }
                }, "tests").start();
            }
        });
        display.dispose();
        for (Failure failure : result[0].getFailures())
            System.out.println("FAILED " + failure.getTestHeader() + "\n" + failure.getTrace());
        int resolved = 0;
        // Bundles still in the INSTALLED state failed to resolve; bundles in every other state are
        // counted as resolved.
        for (Bundle bundle : host.getBundleContext().getBundles())
            if (bundle.getState() == Bundle.INSTALLED)
                System.out.println("UNRESOLVED " + bundle.getSymbolicName());
            else
                resolved++;
        System.out.println(resolved + " bundles resolved, " + host.getSymbolicName() + (host.getState() == Bundle.ACTIVE ? " active" : " not active"));
        int failed = result[0].getFailureCount();
        System.out.println((result[0].getRunCount() - failed) + " passed, " + failed + " failed");
        // A run with no tests counts as a failure.
        return failed == 0 && result[0].getRunCount() > 0 ? EXIT_OK : Integer.valueOf(1);
    }

    @Override
    public void stop()
    {
    }
}
