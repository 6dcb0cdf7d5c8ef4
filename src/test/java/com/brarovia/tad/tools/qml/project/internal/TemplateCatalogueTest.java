/*
 * Checks the template catalogue: bundled templates listed together with user templates read from
 * the home folder's .cascades-templates, shared templates that fall back to a parent for
 * attributes and resources, manifest parsing and the project-name limit, and how configured
 * locations and broken template folders are handled. The write helper lays out template folders on
 * disk. Projects gives project types and creates projects. Projects.installSdk must be called
 * before any project is created.
 */
package com.brarovia.tad.tools.qml.project.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.junit.Test;

import com.brarovia.tad.tools.qml.project.Projects;
import com.qnx.tools.bbt.appdescriptor.internal.constraints.BarSpecification;
import com.qnx.tools.ide.project.ui.model.IProjectType;

/** The template catalogue, and the rules it rests on. */
public class TemplateCatalogueTest
{
    /**
     * The trailing slash matters: with it, resolve("minimal/") gives .../cascades/minimal/, while
     * without it URI resolution would replace the "cascades" segment instead.
     */
    private static final URI BUNDLED = URI.create("platform:/plugin/com.brarovia.tad.tools.qml.project/templates/cascades/");

    /**
     * Takes its arguments in pairs, a path relative to dir and then its UTF-8 text content, and
     * returns dir so the call can be nested. An odd number of arguments fails with an index error
     * when i + 1 is read.
     */
    static File write(File dir, String... pathsAndContents) throws Exception
    {
        for (int i = 0; i < pathsAndContents.length; i += 2)
        {
            File file = new File(dir, pathsAndContents[i]);
            // Needed for nested paths such as src/main.cpp; otherwise Files.write fails because
            // the folder does not exist.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), pathsAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    @Test
    public void listsBundledAndUserTemplatesAndMakesProjectsOfBoth() throws Exception
    {
        File home = Files.createTempDirectory("home").toFile();
        write(new File(home, ".cascades-templates/mine"),
            "manifest.properties", "template.name=Mine\ntemplate.desc=My own\nsources=src/main.cpp\n",
            "project.pro", "TARGET = {{project.name.safe}}\n", "Makefile", "all:\n", "src/main.cpp", "// {{project.name}}\n");
        // A template folder without a manifest; the assertion on the names below shows it is left
        // out of the list.
        new File(home, ".cascades-templates/no-manifest").mkdirs();
        String userHome = System.getProperty("user.home");
        // user.home is pointed at the temporary home only while the type is looked up and its
        // templates are read. The finally block restores it even if the lookup throws, so later
        // tests see the real home again.
        System.setProperty("user.home", home.getPath());
        Map<String, com.qnx.tools.ide.project.ui.model.IProjectTemplate> byName = new LinkedHashMap<>();
        IProjectType type;
        try
        {
            type = Projects.type("application");
            for (com.qnx.tools.ide.project.ui.model.IProjectTemplate template : type.getAllTemplates())
                byName.put(template.getName(), template);
        }
        finally
        {
            System.setProperty("user.home", userHome);
        }
        // Bundled templates come first and the user's template last. The LinkedHashMap keeps that
        // order, and a duplicate name would overwrite the earlier entry.
        assertEquals(List.of("Standard empty project", "Minimal project", "Mine"), new ArrayList<>(byName.keySet()));
        assertEquals("My own", byName.get("Mine").getDescription());
        String icon = byName.get("Standard empty project").getIcon().toString();
        assertTrue(icon, icon.endsWith("application/icon.png)"));
        for (String name : new String[] { "Minimal project", "Mine" })
            assertTrue(byName.get(name).getIcon().toString(), byName.get(name).getIcon().toString().endsWith("icons/default_5.png)"));
        assertEquals(25, byName.get("Minimal project").getProjectNameLenLimit());

        // An installed SDK is required before creation; without it project creation fails with
        // "Selected NDK is not valid", as ApplicationProjectTest shows.
        Projects.installSdk();
        IProject project = Projects.create(type, byName.get("Mine"), "FromUser");
        assertEquals("// FromUser\n", Projects.read(project.getFile("src/main.cpp")));
        // project.pro is renamed after the project and {{project.name.safe}} is filled in.
        // "FromUser" needs no change, whereas "my-app" in ApplicationProjectTest becomes my_app.
        assertEquals("TARGET = FromUser\n", Projects.read(project.getFile("FromUser.pro")));
    }

    @Test
    public void sharedTemplateFallsBackToItsParent() throws Exception
    {
        SharedProjectTemplate minimal = new SharedProjectTemplate("Minimal", BUNDLED.resolve("minimal/"), "minimal");
        // The attributes come from minimal's own manifest, and template.parent names "base" as the
        // template to fall back to.
        assertEquals("src/main.cpp assets/main.qml", minimal.getAttribute("sources"));
        assertEquals("base", minimal.getAttribute("template.parent"));
        assertEquals("fallback", minimal.getAttribute("absent", "fallback"));
        assertTrue(minimal.getResource("assets/main.qml").toString().contains("/minimal/"));
        // main.cpp is not under minimal/, so the resource is found in the parent's folder.
        assertTrue(minimal.getResource("src/main.cpp").toString().contains("/base/"));

        File orphan = write(Files.createTempDirectory("orphan").toFile(), "orphan/manifest.properties", "sources=a\n");
        // The manifest has no template.parent, so the constructor refuses to treat the folder as a
        // shared template.
        assertThrows(IllegalArgumentException.class, () -> new SharedProjectTemplate("Orphan", new File(orphan, "orphan").toURI(), "orphan"));
    }

    @Test
    public void attributesAndNameLimitFollowTheManifest() throws Exception
    {
        // In the properties file, "\ " is an escaped space, so "many" holds " a  b<tab>c". This
        // splits on runs of whitespace into "", "a", "b" and "c"; the leading space yields the
        // empty first item.
        File dir = write(Files.createTempDirectory("limits").toFile(), "manifest.properties",
            "many = \\ a  b\tc\nEXTRA_STR_ENTRY_POINT_KEY = ab short-one-of-the-two $(PROJECT_NAME)-with-an-extra-string-of-40-chars-\n");
        StandardProjectTemplate template = new StandardProjectTemplate("limits", dir.toURI());
        assertEquals(List.of("", "a", "b", "c"), template.getAttributeMany("many"));
        assertFalse(template.getAttributeMany("absent").iterator().hasNext());
        template.setIconUrlFragment("platform:/plugin/com.brarovia.tad.tools.qml.project/templates/project/icons/icon.png");
        assertTrue(template.getIcon().toString(), template.getIcon().toString().endsWith("icons/icon.png)"));
        // The longest extra string, less 2, is taken off the entry point key's limit.
        int entryPointKeyLimit = (Integer) BarSpecification.BAR_SPEC_MAP.get("BAR_SPEC_LIMITATION_ENTRY_POINT_KEY");
        // The longest extra string, "$(PROJECT_NAME)-with-an-extra-string-of-40-chars-", has 49
        // characters, and 49 − 2 = 47. With BAR_SPEC_MAP's entry point key limit of 50 this gives
        // 50 − 47 = 3, and min(25, 3) = 3.
        assertEquals(Math.min(25, entryPointKeyLimit - 47), template.getProjectNameLenLimit());
    }

    @Test
    public void locationsAndBadDirectories() throws Exception
    {
        // The proxy answers every method with the same string, so whichever attribute
        // convertToDirectory reads gives "@java.io.tmpdir/user-templates". The @ part is replaced
        // by that system property's value, and the result ends in "/" to mark a folder.
        IConfigurationElement location = (IConfigurationElement) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { IConfigurationElement.class }, (proxy, method, args) -> "@java.io.tmpdir/user-templates");
        URI uri = ProjectUtils.convertToDirectory(location);
        assertEquals(new File(System.getProperty("java.io.tmpdir"), "user-templates").getPath() + "/", uri.getPath());

        // x is declared shared, but it has no folder or manifest; the provider drops it and still
        // lists the two bundled templates.
        File bad = write(Files.createTempDirectory("bad").toFile(), "templates.properties", "templates=x\nx.shared=true\n");
        TemplateProvider provider = new TemplateProvider(bad.toURI(), null, BUNDLED);
        List<String> names = new ArrayList<>();
        provider.getTemplates().forEach(t -> names.add(t.getName()));
        assertEquals(List.of("Standard empty project", "Minimal project"), names);
        // The folder has no icon file, so there is no application icon and the result is null.
        assertNull(new StandardProjectTemplate("none", bad.toURI()).getApplicationIconFile());
    }
}
