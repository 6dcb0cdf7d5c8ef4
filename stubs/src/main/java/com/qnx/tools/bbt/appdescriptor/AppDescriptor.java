// Stand-in for BBT's AppDescriptor: the root of bar-descriptor.xml.
package com.qnx.tools.bbt.appdescriptor;

import org.eclipse.emf.common.util.EList;

public interface AppDescriptor {

    EList<Configuration> getConfigurations();

    Configuration getConfigurationByName(String name);
}
