/*
 * Supplies project templates to the IDE wizard from one or more root directories. Roots come from
 * the varargs constructor or from "location" children of the extension element. Templates are
 * parsed lazily on the first getTemplates call, and only once, guarded by the parsed flag. A root
 * with templates.properties yields the standard or shared templates listed there. A root without
 * that file is read as a user directory, where each entry needs its own manifest.properties.
 */
package com.brarovia.tad.tools.qml.project.internal;

import com.qnx.tools.ide.project.ui.model.IProjectTemplateProvider;
import com.brarovia.tad.tools.qml.project.QMLProjectPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

public class TemplateProvider implements Iterable<IProjectTemplate>, IProjectTemplateProvider, IExecutableExtension
{
  /**
   * Iterators over this list work on a snapshot, so templates added by parse never disturb an
   * iteration already running.
   */
  private List<IProjectTemplate> templates = new CopyOnWriteArrayList<IProjectTemplate>();
  private URI[] directories;
  /**
   * Set once every root has been tried, including failing ones, so a bad root is never retried.
   */
  private AtomicBoolean parsed = new AtomicBoolean(false);

  public TemplateProvider()
  {
  }

  /**
   * A null array is rejected, but null elements are allowed and skipped by parse.
   */
  public TemplateProvider(URI... directories)
  {
    if (directories == null)
    {
      throw new IllegalArgumentException("Cannot process null directories.");
    }
    this.directories = directories;
  }

  /**
   * Needs directories set, by the varargs constructor or setInitializationData, before it runs.
   */
  public void parse()
  {
    if (!parsed.get())
    {
      for (URI directory : directories)
      {
        if (directory != null)
        {
          try
          {
            // addAll runs only after a root's whole collection is built, so an exception adds
            // nothing from that root; for example, one shared template without a parent drops
            // every template of its root.
            templates.addAll(parse(directory));
          }
          catch (Exception e)
          {
            QMLProjectPlugin.error(String.format("'%s' is not valid templates directory.", directory), e);
          }
        }
      }
      parsed.set(true);
    }
  }

  private Collection<? extends IProjectTemplate> parse(URI dir) throws Exception
  {
    // This resolves inside dir only when dir ends with a slash, which convertToDirectory
    // guarantees.
    URI candidate = dir.resolve("templates.properties");
    // An IOException here, outside the try, skips the user-directory fallback and reaches parse(),
    // which logs it.
    URL definition = FileLocator.resolve(candidate.toURL());

    try
    {
      Properties props = new Properties();
      try (InputStream in = definition.openStream())
      {
        props.load(in);
      }
      return parseFromProperties(props, dir);
    }
    catch (IOException e)
    {
      // Only a failure to open or read templates.properties sends the root to user-directory
      // parsing.
      return tryParseAsUserDir(dir);
    }
  }

  private Collection<? extends IProjectTemplate> parseFromProperties(Properties props, URI dir)
  {
    String templatesList = props.getProperty("templates", "");
    // Ids are split on runs of whitespace, so "basic   minimal" gives basic and minimal.
    String[] registered = templatesList.split("\\s+");

    Collection<IProjectTemplate> result = new ArrayList<IProjectTemplate>(registered.length);
    for (String template : registered)
    {
      // Empty ids come from an empty list or leading whitespace.
      if (template.isEmpty())
        continue;
      // Keys are prefixed by the id: for minimal, minimal.name defaults to "minimal",
      // minimal.description defaults to a generated sentence, and the template folder is
      // dir/minimal/.
      String name = props.getProperty(template + ".name", template);
      String description = props.getProperty(template + ".description", String.format("Creates a project based on %s template", template));
      String icon = props.getProperty(template + ".icon");
      URI templateDir = dir.resolve(template + "/");
      // Only "true", in any letter case, gives a shared template; a missing or other value gives a
      // standard one.
      boolean shared = Boolean.parseBoolean(props.getProperty(template + ".shared", "false"));

      AbstractTemplate abstractTemplate;
      if (shared)
      {
        abstractTemplate = new SharedProjectTemplate(name, templateDir, template);
      }
      else
      {
        abstractTemplate = new StandardProjectTemplate(name, templateDir);
      }
      abstractTemplate.setDescription(description);
      abstractTemplate.setIconUrlFragment(icon);
      result.add(abstractTemplate);
    }

    return result;
  }

  private Collection<? extends IProjectTemplate> tryParseAsUserDir(URI dir) throws Exception
  {
    // toFileURL gives a file: URL, extracting bundle content to disk if needed, so the root can be
    // listed as a File.
    URL url = FileLocator.toFileURL(dir.toURL());
    File file = new File(url.getFile());

    if (file.isDirectory())
    {
      // listFiles returns null on an I/O error, which yields no templates.
      File[] content = file.listFiles();
      if (content == null)
      {
        return Collections.emptyList();
      }

      Collection<IProjectTemplate> result = new ArrayList<IProjectTemplate>(content.length);
      // Every entry, plain files included, goes to parseUserTemplate; a missing manifest raises
      // IOException, and only that entry is skipped, while a URISyntaxException escapes and drops
      // the whole root.
      for (File templateDir : content)
      {
        try
        {
          result.add(parseUserTemplate(templateDir));
        }
        catch (IOException e)
        {
          QMLProjectPlugin.error(String.format("Cannot parse directory %s. User template is skipped.", templateDir), e);
        }
      }
      return result;
    }

    return Collections.emptyList();
  }

  private IProjectTemplate parseUserTemplate(File dir) throws IOException, URISyntaxException
  {
    Properties manifest = getTemplateManifest(dir);

    String name = manifest.getProperty("template.name", "Unknown");
    // The trailing slash keeps relative resources inside the template folder; name and description
    // default to "Unknown" and "User defined template".
    AbstractTemplate template = new StandardProjectTemplate(name, new URI("file:" + dir.getAbsolutePath() + "/"));
    template.setDescription(manifest.getProperty("template.desc", "User defined template"));

    template.setIconUrlFragment(manifest.getProperty("template.icon", null));
    template.setManifest(manifest);

    return template;
  }

  private Properties getTemplateManifest(File dir) throws IOException
  {
    File manifest = new File(dir, "manifest.properties");
    Properties properties = new Properties();
    try (InputStream in = new FileInputStream(manifest))
    {
      properties.load(in);
    }
    return properties;
  }

  @Override
  public Iterator<IProjectTemplate> iterator()
  {
    // Does not call parse, so it yields nothing until getTemplates has run.
    return Collections.unmodifiableList(templates).iterator();
  }

  @Override
  public Collection<? extends com.qnx.tools.ide.project.ui.model.IProjectTemplate> getTemplates()
  {
    parse();
    return Collections.unmodifiableList(templates);
  }

  @Override
  public void setInitializationData(IConfigurationElement element, String name, Object data) throws CoreException
  {
    // With no location children, directories keeps whatever value it had before.
    IConfigurationElement[] locations = element.getChildren("location");
    if (locations.length > 0)
    {
      Collection<URI> templateRoots = new ArrayList<URI>(locations.length);
      for (IConfigurationElement location : locations)
      {
        try
        {
          // A location that fails conversion is logged and left out, so the array holds only
          // converted roots.
          templateRoots.add(ProjectUtils.convertToDirectory(location));
        }
        catch (Exception e)
        {
          QMLProjectPlugin.error(String.format("Cannot convert location '%s' into template root", location.getValue()), e);
        }
      }
      directories = templateRoots.toArray(new URI[templateRoots.size()]);
    }
  }
}
