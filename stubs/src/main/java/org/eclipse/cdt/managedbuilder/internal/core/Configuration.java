// Stand-in for CDT's managed-build Configuration.
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.List;

import org.eclipse.cdt.core.settings.model.*;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.IPath;

public class Configuration implements IConfiguration {

    private static final int SOURCE_FLAGS = 24;

    private final CConfigurationData data;
    private ICConfigurationDescription description;

    /** A configuration whose single source entry is the project root. */
    public Configuration(String name, String builderId) {
        data = new CConfigurationData(name);
        data.builderId = builderId;
        data.sourceEntries = List.of(new CSourceEntry(IPath.EMPTY, null, SOURCE_FLAGS));
    }

    @Override
    public String getName() {
        return data.name;
    }

    @Override
    public CConfigurationData getConfigurationData() {
        return data;
    }

    @Override
    public ICSourceEntry[] getSourceEntries() {
        return data.sourceEntries.toArray(new ICSourceEntry[0]);
    }

    @Override
    public IBuilder getEditableBuilder() {
        // Each call gives a new object that writes straight into data, unlike CDT, which returns
        // the configuration's own editable builder.
        return new IBuilder() {
            @Override
            public void setBuildAttribute(String name, String value) {
                data.builderAttributes.put(name, value);
            }

            @Override
            public void setParallelBuildOn(boolean on) {
                data.parallelBuild = on;
            }
        };
    }

    public void setConfigurationDescription(ICConfigurationDescription description) {
        this.description = description;
    }

    public ICConfigurationDescription getConfigurationDescription() {
        return description;
    }
}
