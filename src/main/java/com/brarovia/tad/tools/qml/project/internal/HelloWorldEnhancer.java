/*
 * Implements IProjectEnhancer with no behavior: both the extension initialization hook and enhance
 * return without touching the template, the configuration or the project description.
 */
package com.brarovia.tad.tools.qml.project.internal;

import com.brarovia.tad.tools.qml.project.IProjectEnhancer;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class HelloWorldEnhancer implements IProjectEnhancer
{
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
            throws CoreException 
    {    
    }

    @Override
    public void enhance(ITemplateInfo template, IProjectDescription description) throws CoreException 
    {  
    }
}
