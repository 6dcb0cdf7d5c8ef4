/*
 * Builds a template folder on disk whose manifest declares two extra projects, backend and
 * service, each with a manifest of its own. The test creates the main project from it and checks
 * the sibling projects' names, the filled placeholders, the references between the projects, the
 * CDT reference info and the assets placed in bar-descriptor.xml.
 */
package com.brarovia.tad.tools.qml.project.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.Test;

import com.brarovia.tad.tools.qml.project.Projects;

/** Templates with extra projects create and reference their sibling projects. */
public class ExtraProjectsTest
{
    private static StandardProjectTemplate shopTemplate() throws Exception
    {
        // The assertions below expect {{extra.project.name}} to become ShopLib, and both
        // {{extra.project.name1}} and {{extra.project.name.safe1}} to become ShopBackend.
        File dir = TemplateCatalogueTest.write(Files.createTempDirectory("shop").toFile(),
            "manifest.properties", "extra_projects = backend service\nextra_suffixes = Lib\nsources = src/main.cpp\nlibs = shopdata sdkonly\n",
            "project.pro", "TARGET = {{project.name.safe}}\n", "Makefile", "all:\n",
            "src/main.cpp", "{{extra.project.name}} {{extra.project.name1}} {{extra.project.name.safe1}}\n");
        for (String extra : new String[] { "backend", "service" })
            // project.pro and Makefile come from the main template's folder, one level up.
            TemplateCatalogueTest.write(new File(dir, extra), "manifest.properties", "sources = src/" + extra + ".cpp src/libshopdata.so\n",
                "src/" + extra + ".cpp", "{{project.main.name}} {{project.main.name.safe}}\n", "src/libshopdata.so", "ELF");
        return new StandardProjectTemplate("Shop", dir.toURI());
    }

    @Test
    public void createsAndReferencesTheExtraProjects() throws Exception
    {
        // A library that is present in the SDK's target tree, so it must not appear among the
        // assets.
        TemplateCatalogueTest.write(new File(Projects.installSdk(), "target/qnx6/armle-v7/lib"), "libsdkonly.so", "ELF");
        IProject shop = Projects.create(Projects.type("application"), shopTemplate(), "Shop");
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IProject lib = root.getProject("ShopLib");
        IProject backend = root.getProject("ShopBackend");
        // The references follow the order of the extra projects: ShopLib first, then ShopBackend.
        assertArrayEquals(new IProject[] { lib, backend }, shop.getReferencedProjects());
        assertEquals("ShopLib ShopBackend ShopBackend\n", Projects.read(shop.getFile("src/main.cpp")));
        // ShopLib holds the backend folder's sources and ShopBackend holds the service folder's,
        // and both name the main project as Shop.
        assertEquals("Shop Shop\n", Projects.read(lib.getFile("src/backend.cpp")));
        assertEquals("Shop Shop\n", Projects.read(backend.getFile("src/service.cpp")));
        assertTrue(backend.getFile("bar-descriptor.xml").exists());
        // The inherited project.pro is renamed after the extra project, and its TARGET is filled
        // with that project's name.
        assertEquals("TARGET = ShopBackend\n", Projects.read(backend.getFile("ShopBackend.pro")));
        // The template's libs found outside the SDK's target become assets.
        String bar = Projects.read(shop.getFile("bar-descriptor.xml"));
        // libshopdata.so sits in ShopBackend, outside the SDK's target tree, so it becomes an
        // asset with its workspace path.
        assertTrue(bar, bar.contains(ResourcesPlugin.getWorkspace().getRoot().getLocation() + "/ShopBackend/src/libshopdata.so\" type=\"Qnx/Elf\">libshopdata.so</asset>") && !bar.contains("sdkonly"));
        for (ICConfigurationDescription config : CoreModel.getDefault().getProjectDescription(shop).getConfigurations())
            assertEquals(Map.of("ShopLib", config.getId(), "ShopBackend", config.getId()), config.getReferenceInfo());
    }

    @Test
    public void takesTheNextNameWhenAFolderIsThere() throws Exception
    {
        Projects.installSdk();
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        // A folder on disk with no project behind it takes the name ShopTooLib, so the first extra
        // project becomes ShopTooLib1. The second extra project meets no clash and keeps
        // ShopTooBackend.
        root.getLocation().append("ShopTooLib").toFile().mkdirs();
        IProject shop = Projects.create(Projects.type("application"), shopTemplate(), "ShopToo");
        assertEquals(root.getProject("ShopTooLib1"), shop.getReferencedProjects()[0]);
        assertEquals("ShopTooLib1 ShopTooBackend ShopTooBackend\n", Projects.read(shop.getFile("src/main.cpp")));
    }
}
