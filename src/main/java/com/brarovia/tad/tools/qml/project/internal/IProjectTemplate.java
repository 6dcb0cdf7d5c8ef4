/*
 * Extends the IDE's project-template contract with what a template needs to build a project: its
 * directory, attributes read from it, resources located under it, and a render step that writes
 * into a project's assets and source folders.
 */
package com.brarovia.tad.tools.qml.project.internal;

import java.net.URI;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IProjectTemplate extends com.qnx.tools.ide.project.ui.model.IProjectTemplate
{
  String getIconUrlFragment();

  URI getDirectory();

  String getAttribute(String attribute);

  /**
   * The second argument is the fallback for an absent attribute; SharedProjectTemplate passes its
   * parent's value here.
   */
  String getAttribute(String attribute, String defaultValue);

  Iterable<String> getAttributeMany(String attribute);

  URL getResource(String resourceFragment) throws CoreException;

  URL getProjectFile() throws CoreException;

  URL getApplicationIconFile() throws CoreException;

  IFile render(IProject project, IProgressMonitor monitor, IResource assetsFolder, IResource srcFolder) throws CoreException;

  boolean useCascadesLauncher();

  boolean isSupportedProfile();

  boolean isHeadless();

  void useGlobalAPILevel();

  boolean isLibraryTemplate();
}
