/*
 * Runs the startup extensions directly, as the workbench does at start. FirstProjectBuilder must
 * create HelloWorld once per install path recorded in firstrun.properties, and none when there is
 * no SDK or the install's plugins folder is old. QtProjectConverter must add QT_NATURE to open QML
 * projects at start, and to closed ones once they are reopened.
 */
package com.brarovia.tad.tools.qml.project.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

import com.brarovia.tad.tools.qml.core.QMLNature;
import com.brarovia.tad.tools.qml.project.Projects;

/** The first-run project and the Qt nature for QML projects, run as the workbench runs them at start. */
public class StartupTest
{
    private static final String QT_NATURE = "org.eclipse.cdt.qt.core.qtNature";

    private static Properties firstRun(File config) throws Exception
    {
        System.setProperty("qnx.config.dir", config.getPath());
        // Called again on each run, with the config directory given by the caller.
        new FirstProjectBuilder().earlyStartup();
        // An empty syncExec returns only after the UI work queued earlier has run.
        Display.getDefault().syncExec(() -> { });
        Projects.waitForJobs();
        Properties marker = new Properties();
        // Fails with FileNotFoundException if the run wrote no marker file.
        try (FileInputStream in = new FileInputStream(new File(config, "firstrun.properties")))
        {
            marker.load(in);
        }
        return marker;
    }

    @Test
    public void firstStartCreatesHelloWorldOnce() throws Exception
    {
        Projects.installSdk();
        String install = FileLocator.resolve(Platform.getInstallLocation().getURL()).getPath();
        // Installed today, as a fresh build is.
        new File(install, "plugins").setLastModified(System.currentTimeMillis());
        File config = Files.createTempDirectory("config").toFile();
        Properties marker = firstRun(config);
        // The first run records this install under index 1.
        assertEquals(install, marker.getProperty("firstrun.installpath.1"));
        IProject hello = ResourcesPlugin.getWorkspace().getRoot().getProject("HelloWorld");
        assertTrue(Projects.read(hello.getFile("assets/main.qml")).contains("Hello World"));
        assertTrue(hello.getFile("src/main.cpp").exists());

        hello.delete(true, null);
        // The second run with the same marker keeps its single entry and does not recreate the
        // deleted project.
        assertEquals(1, firstRun(config).size());
        assertFalse(hello.exists());

        // A marker listing only another path, at index 3, makes the next run add this install at
        // index 4 and create HelloWorld again.
        Files.write(new File(config, "firstrun.properties").toPath(), "firstrun.installpath.3=/elsewhere/\n".getBytes());
        assertEquals(install, firstRun(config).getProperty("firstrun.installpath.4"));
        assertTrue(hello.exists());
    }

    @Test
    public void noProjectWithoutSdkOrForAnOldInstall() throws Exception
    {
        File plugins = new File(FileLocator.resolve(Platform.getInstallLocation().getURL()).getPath(), "plugins");
        long modified = plugins.lastModified();
        int projects = ResourcesPlugin.getWorkspace().getRoot().getProjects().length;
        System.clearProperty("qnx.sdks");
        // Without an SDK, the run still writes one marker entry but creates no project.
        assertEquals(1, firstRun(Files.createTempDirectory("config").toFile()).size());
        Projects.installSdk();
        // Dates the plugins folder two days back, so the install counts as old.
        plugins.setLastModified(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
        try
        {
            assertEquals(1, firstRun(Files.createTempDirectory("config").toFile()).size());
        }
        finally
        {
            // Restored in finally so that later tests see the real timestamp.
            plugins.setLastModified(modified);
        }
        // Neither run may have added a project.
        assertEquals(projects, ResourcesPlugin.getWorkspace().getRoot().getProjects().length);
    }

    @Test
    public void qmlProjectsGetTheQtNatureAtStartAndOnOpen() throws Exception
    {
        IProject qml = ResourcesPlugin.getWorkspace().getRoot().getProject("QmlOnly");
        IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("Plain");
        IProject reopened = ResourcesPlugin.getWorkspace().getRoot().getProject("QmlReopened");
        for (IProject project : new IProject[] { qml, plain, reopened })
        {
            project.create(null);
            project.open(null);
        }
        QMLNature.addNature(qml, null);
        QMLNature.addNature(reopened, null);
        // Closed before the converter runs, so only the open QML project can gain the nature at
        // start.
        reopened.close(null);

        new QtProjectConverter().earlyStartup();
        assertTrue(qml.hasNature(QT_NATURE));
        assertFalse(plain.hasNature(QT_NATURE));

        reopened.open(null);
        // The reopened project is expected to gain the nature only once the jobs have finished, so
        // the test waits before checking.
        Projects.waitForJobs();
        assertTrue(reopened.hasNature(QT_NATURE));
    }
}
