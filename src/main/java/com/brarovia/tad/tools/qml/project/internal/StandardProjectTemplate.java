/*
 * A template with no parent, adding only a wizard-icon lookup: "platform:/" fragments go through
 * FileLocator.find, other fragments are resolved against the template directory, and null is
 * returned when neither yields a URL.
 */
package com.brarovia.tad.tools.qml.project.internal;

import java.net.URI;
import java.net.URL;
import java.util.logging.Level;

import org.eclipse.core.runtime.FileLocator;

class StandardProjectTemplate extends AbstractTemplate
{
  StandardProjectTemplate(String name, URI directory)
  {
    super(name, directory);
  }

  @Override
  public URL getWizardIcon()
  {
    if (iconUrlFragment != null && iconUrlFragment.startsWith("platform:/"))
    {
      try
      {
        URI uri = new URI(iconUrlFragment);
        return FileLocator.find(uri.toURL());
      }
      catch (Exception e)
      {
        // A malformed platform URI is logged, and the code falls through to the directory-relative
        // attempt.
        logger.log(Level.WARNING, String.format("Cannot process iconUrlFragment as URI. %s", iconUrlFragment), e);
      }
    }

    try
    {
      return FileLocator.resolve(new URL(directory + iconUrlFragment));
    }
    catch (Exception e)
    {
      logger.log(Level.FINE, String.format("Cannot construct url from directory and iconUrlFragment. '%s' | '%s'", directory, iconUrlFragment), e);

    }

    return null;
  }
}
