/*
 * An enhancer that the tests' fragment.xml registers. Each enhance call appends the project's name
 * and the template kind to the static CALLS list, which tests inspect afterwards; nothing here
 * ever clears the list.
 */
package com.brarovia.tad.tools.qml.project;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.IConfigurationElement;

/** An enhancer contributed by the tests' fragment.xml: records each call. */
public class RecordingEnhancer implements IProjectEnhancer
{
    public static final List<String> CALLS = new ArrayList<String>();

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
    {
    }

    @Override
    public void enhance(ITemplateInfo templateInfo, IProjectDescription description)
    {
        // For example, a project named Shop made from an application template records "Shop
        // application".
        CALLS.add(description.getName() + (templateInfo.isLibraryTemplate() ? " library" : " application"));
    }
}
