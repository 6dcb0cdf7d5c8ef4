// Stand-in for CDT's ICProjectDescription.
package org.eclipse.cdt.core.settings.model;

public interface ICProjectDescription {

    ICConfigurationDescription createConfiguration(String providerId, CConfigurationData data);

    ICConfigurationDescription[] getConfigurations();

    ICConfigurationDescription getConfigurationById(String id);

    ICConfigurationDescription getActiveConfiguration();

    void setActiveConfiguration(ICConfigurationDescription configuration);
}
