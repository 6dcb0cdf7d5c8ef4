/*
 * A template whose manifest names a parent template; attributes, resources and the wizard icon
 * fall back to that parent when this template lacks them. The parent is a StandardProjectTemplate
 * for the sibling directory named by template.parent. The system name is the id TemplateProvider
 * read from templates.properties, and FirstProjectBuilder matches it against "minimal".
 */
package com.brarovia.tad.tools.qml.project.internal;

import com.brarovia.tad.tools.qml.project.QMLProjectPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;

class SharedProjectTemplate extends AbstractTemplate
{
  private static final String ATT_TEMPLATE_BASE = "template.parent";

  private final AbstractTemplate parent;
  private String systemName = null;

  SharedProjectTemplate(String name, URI directory, String systemName)
  {
    super(name, directory);
    // A manifest without template.parent makes construction throw; TemplateProvider does not catch
    // this per template, so the whole templates root is dropped.
    String property = getManifest().getProperty(ATT_TEMPLATE_BASE, null);
    if (property == null)
    {
      throw new IllegalArgumentException("Shared template '" + name + "' does not have parent specified");
    }
    // For directory file:/t/shared/ and parent "basic", resolving "../basic/" gives
    // file:/t/basic/.
    URI path = directory.resolve("../" + property + "/");
    parent = new StandardProjectTemplate(property, path);
    
    setSystemName(systemName);
  }

  @Override
  public String getAttribute(String attribute, String defaultValue)
  {
    // The parent lookup becomes the default of this template's own lookup, so this template's
    // value wins and defaultValue is reached only when neither has the attribute.
    return super.getAttribute(attribute, parent.getAttribute(attribute, defaultValue));
  }

  @Override
  public URL getResource(String path) throws CoreException
  {
    InputStream stream = null;
    try
    {

      URI candidate = getDirectory().resolve(path);
      URL url = FileLocator.resolve(candidate.toURL());
      // Opening the stream proves the resource exists; any failure falls back to the parent, while
      // on success the stream is closed in finally and the URL is returned.
      stream = url.openStream();
      return url;
    }
    catch (Exception e)
    {
      return parent.getResource(path);
    }
    finally
    {
      if (stream != null)
      {
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          QMLProjectPlugin.warning("Cannot close opened stream. Strange.", e);
        }
      }
    }
  }

  @Override
  protected URL getWizardIcon()
  {
    // "platform:/" icons are located through FileLocator.find; other fragments are appended to the
    // template directory. No fragment, or any failure, falls back to the parent's icon.
    if (iconUrlFragment != null && iconUrlFragment.startsWith("platform:/"))
    {
      try
      {
        URI uri = new URI(iconUrlFragment);
        // FileLocator.find returns null when nothing is found, and that null is returned without
        // consulting the parent.
        return FileLocator.find(uri.toURL());
      }
      catch (Exception e)
      {
        return parent.getWizardIcon();
      }
    }

    try
    {
      // The fragment is appended to the directory as plain text, so it is taken relative to the
      // directory's trailing slash.
      return iconUrlFragment == null ? parent.getWizardIcon() : FileLocator.resolve(new URL(directory + iconUrlFragment));
    }
    catch (Exception e)
    {
      return parent.getWizardIcon();
    }
  }

  public String getSystemName()
  {
    return systemName;
  }

  public void setSystemName(String name)
  {
    this.systemName = name;
  }
}
