// Stand-in for CDT's ICConfigurationDescription.
package org.eclipse.cdt.core.settings.model;

import java.util.Map;

public interface ICConfigurationDescription {

    String getId();

    String getName();

    void setActive();

    Map<String, String> getReferenceInfo();

    void setReferenceInfo(Map<String, String> references);

    CConfigurationData getConfigurationData();
}
