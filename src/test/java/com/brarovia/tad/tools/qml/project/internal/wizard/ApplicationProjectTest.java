/*
 * End-to-end checks on creating a Cascades application project, driven through Projects with an
 * installed SDK. They cover the natures and builders, the CDT configurations and .cproject, the
 * files copied from the template with the project name filled in, and the bar-descriptor entries.
 * They also cover the preferences, the active project and the enhancer calls. Further checks show
 * that an existing descriptor and icon are kept, and that a foreign template, an invalid SDK and a
 * template naming a missing source are each refused. RecordingEnhancer.CALLS is static and shared,
 * so it is cleared before creation to hold only this project's calls.
 */
package com.brarovia.tad.tools.qml.project.internal.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

import com.brarovia.tad.tools.qml.project.Projects;
import com.brarovia.tad.tools.qml.project.RecordingEnhancer;
import com.brarovia.tad.tools.qml.project.internal.IProjectTemplate;
import com.brarovia.tad.tools.qml.project.internal.TemplateProvider;
import com.qnx.tools.ide.core.preferences.PreferenceManager;
import com.qnx.tools.ide.project.ui.model.IProjectType;
import com.qnx.tools.ide.project.ui.model.NewProject;
import com.qnx.tools.model.storage.MapOfMapsModel;
import com.qnx.tools.utils.BasicSettings;

/** A new Cascades application project, with the registered enhancers called. */
public class ApplicationProjectTest
{
    @Test
    public void createsTheWholeApplicationProject() throws Exception
    {
        Projects.installSdk();
        RecordingEnhancer.CALLS.clear();
        IProjectType type = Projects.type("application");
        // The hyphen in "my-app" brings out two name forms: file and binary names use my_app and
        // the class is MyApp, while the descriptor's <name> keeps my-app.
        IProject project = Projects.create(type, Projects.template(type, "Standard empty project"), "my-app");

        // The Qt nature comes from the converter, as the project is opened a QML project.
        assertEquals(List.of("org.eclipse.cdt.core.cnature", "com.qnx.tools.bbt.core.bbtnature", "org.eclipse.cdt.core.ccnature",
            "com.brarovia.tad.tools.qml.project.qmlNature", "org.eclipse.cdt.qt.core.qtNature"), List.of(project.getDescription().getNatureIds()));
        List<String> builders = new ArrayList<>();
        for (ICommand command : project.getDescription().getBuildSpec())
        {
            builders.add(command.getBuilderName());
            // The scanner configuration builder must be enabled for automatic builds, not only
            // listed in the build spec.
            if (command.getBuilderName().equals("org.eclipse.cdt.managedbuilder.core.ScannerConfigBuilder"))
                assertTrue(command.isBuilding(IncrementalProjectBuilder.AUTO_BUILD));
        }
        assertTrue(builders.toString(), builders.contains("org.eclipse.cdt.managedbuilder.core.ScannerConfigBuilder"));
        assertTrue(builders.toString(), builders.contains("com.qnx.tools.bbt.xml.core.validationBuilder"));

        ICProjectDescription cdt = CoreModel.getDefault().getProjectDescription(project);
        List<String> configs = new ArrayList<>();
        for (ICConfigurationDescription config : cdt.getConfigurations())
            configs.add(config.getName());
        // Four configurations, in this order, and the first one is the active one; a library
        // project gets three instead.
        assertEquals(List.of("Device-Debug", "Device-Release", "Device-Profile", "Simulator-Debug"), configs);
        assertEquals("Device-Debug", cdt.getActiveConfiguration().getName());
        String cproject = Projects.read(project.getFile(".cproject"));
        // Matched as raw .cproject text, so attribute order and quoting must stay exactly as
        // written here.
        assertTrue(cproject, cproject.contains("<variable delimiter=\",\" name=\"EXCLUDE_VARIANTLIST\" operation=\"3\" value=\"g\"/>")
            && cproject.contains("<sourceEntry flags=\"24\" path=\"src\"/>")
            && cproject.contains("name=\"org.eclipse.cdt.make.core.build.target.inc\" value=\"Simulator-Debug\""));

        for (String path : new String[] { "my_app.pro", "translations/my_app.pro", "translations/Makefile", "Makefile",
            "src/main.cpp", "src/MyApp.hpp", "src/MyApp.cpp", "assets/main.qml", "icon.png", "bar-descriptor.xml" })
            assertTrue(path, project.getFile(path).exists());
        // The template must not produce any of these files or folders.
        for (String path : new String[] { "common.mk", "arm/Makefile", "arm/o.le-v7-g/Makefile", "x86/o/Makefile" })
            assertFalse(path, project.getFile(path).exists());
        assertTrue(project.getFolder("assets/images").exists() && project.getFolder("translations").exists());
        String cpp = Projects.read(project.getFile("src/MyApp.cpp"));
        // No "{{" may remain in the output, meaning every placeholder in the copied source has
        // been replaced.
        assertTrue(cpp, cpp.contains("MyApp::MyApp(") && !cpp.contains("{{"));
        assertTrue(Projects.read(project.getFile("assets/main.qml")).contains("import bb.cascades 1.2"));
        File image = new File(FileLocator.toFileURL(FileLocator.find(
            new java.net.URL("platform:/plugin/com.brarovia.tad.tools.qml.project/templates/cascades/application/assets/images/background.png"))).getPath());
        // Compared byte for byte with the bundled image, so binary assets must be copied without
        // passing through placeholder substitution.
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(project.getFile("assets/images/background.png").getLocation().toFile().toPath()));

        // Runs of whitespace are collapsed so the checks below do not depend on the XML's
        // indentation or line breaks.
        String bar = Projects.read(project.getFile("bar-descriptor.xml")).replaceAll("\\s+", " ");
        assertTrue(bar, bar.contains("<name>my-app</name>"));
        // The debug configuration's entry point is the executable under arm/o.le-v7-g, while the
        // release one is my_app.so under arm/o.le-v7; both are ELF entries.
        assertTrue(bar, bar.contains("<asset entry=\"true\" path=\"arm/o.le-v7-g/my_app\" type=\"Qnx/Elf\">my_app</asset>"));
        assertTrue(bar, bar.contains("<asset entry=\"true\" path=\"arm/o.le-v7/my_app.so\" type=\"Qnx/Elf\">my_app.so</asset>"));
        assertTrue(bar, bar.contains("<entryPointType>Qnx/Cascades</entryPointType>"));
        assertTrue(bar, bar.contains("<asset path=\"icon.png\">icon.png</asset>"));

        assertTrue(Projects.read(project.getFile(".settings/com.brarovia.tad.tools.qml.project.prefs")).contains("config-pri/version=2.0"));
        // Creation also makes the new project the active one in the QNX core preferences.
        assertEquals("my-app", new PreferenceManager("com.qnx.tools.ide.bbt.core").get("activeProject"));
        // Exactly one enhancer call, recorded as the project name followed by the type.
        assertEquals(List.of("my-app application"), RecordingEnhancer.CALLS);
    }

    @Test
    public void keepsTheBarDescriptorAndIconAlreadyThere() throws Exception
    {
        Projects.installSdk();
        // The folder is made under the workspace root with the project's name, so it becomes the
        // project's location and its files already exist when creation runs.
        File folder = ResourcesPlugin.getWorkspace().getRoot().getLocation().append("Kept").toFile();
        folder.mkdirs();
        Files.write(new File(folder, "bar-descriptor.xml").toPath(), "<qnx/>".getBytes());
        Files.write(new File(folder, "icon.png").toPath(), "own".getBytes());
        IProjectType type = Projects.type("application");
        IProject project = Projects.create(type, Projects.template(type, "Minimal project"), "Kept");
        assertEquals("<qnx/>", Projects.read(project.getFile("bar-descriptor.xml")));
        // Both files keep their earlier contents; the template does not overwrite them.
        assertEquals("own", Projects.read(project.getFile("icon.png")));
    }

    @Test
    public void refusesForeignTemplatesAndInvalidSdks() throws Exception
    {
        // Only a handle; the project is never created, because the generator refuses the template
        // first.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Refused");
        MapOfMapsModel model = new MapOfMapsModel();
        // The proxy is a template of the QNX interface whose methods all return null. Because it
        // is not one of this plugin's templates, createProjectContents throws
        // IllegalArgumentException.
        model.set(NewProject.PROJECT_TEMPLATE, java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { com.qnx.tools.ide.project.ui.model.IProjectTemplate.class }, (proxy, method, args) -> null));
        assertThrows(IllegalArgumentException.class, () -> new CascadesProjectGenerator().createProjectContents(project, model, new NullProgressMonitor()));

        // qnx.sdks points at an empty folder, so no SDK target is found and creation fails with
        // "Selected NDK is not valid".
        System.setProperty("qnx.sdks", Files.createTempDirectory("no-target").toString());
        NewProjectDescriptor descriptor = new NewProjectDescriptor(ResourcesPlugin.getWorkspace(), new BasicSettings("test"));
        descriptor.setName("BadSdk");
        descriptor.setTemplate((IProjectTemplate) Projects.template(Projects.type("application"), "Minimal project"));
        CoreException e = assertThrows(CoreException.class, () -> descriptor.createProject(new NullProgressMonitor()));
        assertEquals("Selected NDK is not valid", e.getMessage());
        // After the failure, revert must leave no project behind in the workspace.
        descriptor.revert();
        assertFalse(ResourcesPlugin.getWorkspace().getRoot().getProject("BadSdk").exists());

        // Installs an SDK again so the last case fails on the template, not on the SDK.
        Projects.installSdk();
        File dir = new File(Files.createTempDirectory("user-templates").toFile(), "missing");
        dir.mkdir();
        // The manifest lists src/missing.cpp as a source, but no such file exists, while
        // project.pro and the Makefile are present.
        Files.write(new File(dir, "manifest.properties").toPath(), "sources = src/missing.cpp\n".getBytes());
        Files.write(new File(dir, "project.pro").toPath(), new byte[0]);
        Files.write(new File(dir, "Makefile").toPath(), new byte[0]);
        NewProjectDescriptor missing = new NewProjectDescriptor(ResourcesPlugin.getWorkspace(), new BasicSettings("test"));
        missing.setName("Missing");
        missing.setTemplate((IProjectTemplate) new TemplateProvider(dir.getParentFile().toURI()).getTemplates().iterator().next());
        e = assertThrows(CoreException.class, () -> missing.createProject(new NullProgressMonitor()));
        // The resolution error is the cause carried in the CoreException's status. Its message
        // names the unresolved path after the fixed text.
        assertTrue(e.getStatus().getException().getMessage(), e.getStatus().getException().getMessage().startsWith("Cannot resolve requested path in template. src/missing.cpp"));
    }
}
