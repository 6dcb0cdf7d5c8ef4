// Stand-in for CDT's project description implementation.
package org.eclipse.cdt.core.model;

import java.util.*;

import org.eclipse.cdt.core.settings.model.CConfigurationData;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.qnx.tools.ide.stubs.StubUtil;

class CProjectDescription implements ICProjectDescription {

    private final List<Configuration> configurations = new ArrayList<>();
    private Configuration active;

    @Override
    public ICConfigurationDescription createConfiguration(String providerId, CConfigurationData data) {
        Configuration configuration = new Configuration(data);
        configurations.add(configuration);
        active = active == null ? configuration : active;
        return configuration;
    }

    @Override
    public ICConfigurationDescription[] getConfigurations() {
        return configurations.toArray(new ICConfigurationDescription[0]);
    }

    @Override
    public ICConfigurationDescription getConfigurationById(String id) {
        return configurations.stream().filter(c -> c.getId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public ICConfigurationDescription getActiveConfiguration() {
        return active;
    }

    @Override
    public void setActiveConfiguration(ICConfigurationDescription configuration) {
        active = (Configuration) configuration;
    }

    /** The .cproject document. */
    Document write() throws CoreException {
        Document document = StubUtil.readXml(null);
        Element root = (Element) document.appendChild(document.createElementNS(null, "cproject"));
        for (Configuration configuration : configurations) {
            CConfigurationData data = configuration.data;
            Element element = StubUtil.addChild(root, "configuration", "id", data.name, "name", data.name, "active",
                    String.valueOf(configuration == active), "cpu", data.cpu, "builder", data.builderId, "parallelBuild",
                    String.valueOf(data.parallelBuild));
            data.environment.forEach((name, variable) -> StubUtil.addChild(element, "variable", "name", name, "value",
                    variable.value(), "operation", String.valueOf(variable.operation()), "delimiter", variable.delimiter()));
            for (ICSourceEntry entry : data.sourceEntries) {
                Element source = StubUtil.addChild(element, "sourceEntry", "path", entry.getFullPath().toPortableString(), "flags",
                        String.valueOf(entry.getFlags()));
                for (IPath exclusion : entry.getExclusionPatterns()) {
                    StubUtil.addChild(source, "exclusion", "path", exclusion.toPortableString());
                }
            }
            data.builderAttributes.forEach((name, value) -> StubUtil.addChild(element, "builderAttribute", "name", name, "value", value));
            configuration.references.forEach((project, id) -> StubUtil.addChild(element, "reference", "project", project, "configuration", id));
        }
        return document;
    }

    private final class Configuration implements ICConfigurationDescription {

        final CConfigurationData data;
        Map<String, String> references = new LinkedHashMap<>();

        Configuration(CConfigurationData data) {
            this.data = data;
        }

        /**
         * The id is the name, so getConfigurationById matches names and two same-named
         * configurations share an id; CDT generates ids apart from names.
         */
        @Override
        public String getId() {
            return data.name;
        }

        @Override
        public String getName() {
            return data.name;
        }

        @Override
        public void setActive() {
            active = this;
        }

        @Override
        public Map<String, String> getReferenceInfo() {
            return new LinkedHashMap<>(references);
        }

        @Override
        public void setReferenceInfo(Map<String, String> references) {
            this.references = new LinkedHashMap<>(references);
        }

        @Override
        public CConfigurationData getConfigurationData() {
            return data;
        }
    }
}
