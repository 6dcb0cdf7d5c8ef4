/*
 * Declares the contract for executable-extension contributions that adjust a new project's
 * description, told whether the chosen template is a library template.
 */
package com.brarovia.tad.tools.qml.project;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExecutableExtension;

public interface IProjectEnhancer extends IExecutableExtension {

	public interface ITemplateInfo {
		boolean isLibraryTemplate();
	}

	void enhance(ITemplateInfo templateInfo, IProjectDescription description)
			throws CoreException;
}
