/*
 * The bundle activator stores the running instance in a static field on start and clears it on
 * stop. error and warning log through that instance, so they need the bundle to be active; after
 * stop, getDefault returns null.
 */
package com.brarovia.tad.tools.qml.project;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The bundle's activator. Besides the shared instance it offers the logging helpers that the
 * templates and generators use.
 */
public class QMLProjectPlugin extends Plugin
{
    public static final String PLUGIN_ID = "com.brarovia.tad.tools.qml.project";

    private static QMLProjectPlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        plugin = null;
        super.stop(context);
    }

    public static QMLProjectPlugin getDefault()
    {
        return plugin;
    }

    /**
     * Logs an ERROR status and returns it wrapped in an exception, so callers can throw it.
     */
    public static CoreException error(String message, Throwable cause)
    {
        // error logs the status before wrapping it, so the problem is recorded even if the
        // returned exception is never thrown.
        IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, message, cause);
        getDefault().getLog().log(status);
        return new CoreException(status);
    }

    public static void warning(String message, Throwable cause)
    {
        getDefault().getLog().log(new Status(IStatus.WARNING, PLUGIN_ID, message, cause));
    }
}
