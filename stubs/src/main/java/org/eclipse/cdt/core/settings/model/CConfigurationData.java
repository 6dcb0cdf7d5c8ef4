// Stand-in for CDT's CConfigurationData: one configuration's settings.
package org.eclipse.cdt.core.settings.model;

import java.util.*;

/**
 * Public fields here; CDT's CConfigurationData is abstract, with accessors.
 */
public final class CConfigurationData {

    /** A contributed environment variable. */
    public record Variable(String value, int operation, String delimiter) {
    }

    public final String name;
    public String builderId;
    /** TargetCPU.Variant key, "" when unset. */
    public String cpu = "";
    public List<ICSourceEntry> sourceEntries = List.of();
    public final Map<String, String> builderAttributes = new LinkedHashMap<>();
    public boolean parallelBuild;
    public final Map<String, Variable> environment = new LinkedHashMap<>();

    public CConfigurationData(String name) {
        this.name = name;
    }
}
