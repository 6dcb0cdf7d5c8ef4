// Stand-in for BBT's descriptor model objects: views of bar-descriptor.xml elements.
package com.qnx.tools.bbt.core.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.w3c.dom.Element;

import com.qnx.tools.bbt.appdescriptor.*;
import com.qnx.tools.bbt.core.packaging.BBTAsset;
import com.qnx.tools.bbt.core.packaging.BBTAsset.BBTAssetType;
import com.qnx.tools.bbt.core.sdk.IBBTConfiguration;
import com.qnx.tools.ide.stubs.StubUtil;

final class DescriptorElements {

    private static final String ELF = "Qnx/Elf";

    /** The root or a configuration element. */
    record Packaging(Element element) implements AppDescriptor, IBBTConfiguration {

        @Override
        public EList<Configuration> getConfigurations() {
            EList<Configuration> result = new BasicEList<>();
            StubUtil.children(element, "configuration").forEach(child -> result.add(new ConfigurationElement(child)));
            return result;
        }

        @Override
        public Configuration getConfigurationByName(String name) {
            return getConfigurations().stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
        }

        @Override
        public String getName() {
            return element.getAttribute("name");
        }

        @Override
        public List<IBBTConfiguration> getChildren() {
            List<IBBTConfiguration> result = new ArrayList<>();
            StubUtil.children(element, "configuration").forEach(child -> result.add(new Packaging(child)));
            return result;
        }

        @Override
        public List<BBTAsset> getAssets() {
            List<BBTAsset> result = new ArrayList<>();
            for (Element asset : StubUtil.children(element, "asset")) {
                BBTAssetType type = "true".equals(asset.getAttribute("entry")) ? BBTAssetType.ENTRY_POINT
                        : ELF.equals(asset.getAttribute("type")) ? BBTAssetType.SHARED_LIBRARY : BBTAssetType.OTHER;
                result.add(new BBTAsset(asset.getAttribute("path"), asset.getTextContent().trim(), type));
            }
            return result;
        }

        @Override
        public void addAssets(Iterable<? extends BBTAsset> assets) {
            for (BBTAsset asset : assets) {
                if (find(asset.getPath(), null) == null) {
                    boolean entry = asset.getType() == BBTAssetType.ENTRY_POINT;
                    boolean elf = entry || asset.getType() == BBTAssetType.SHARED_LIBRARY;
                    StubUtil.addChild(element, "asset", "path", asset.getPath(), "entry", entry ? "true" : null, "type", elf ? ELF : null)
                            .setTextContent(asset.getTarget());
                }
            }
        }

        @Override
        public void removeAssets(Iterable<? extends BBTAsset> assets) {
            for (BBTAsset asset : assets) {
                Element found = find(asset.getPath(), asset.getTarget());
                if (found != null) {
                    element.removeChild(found);
                }
            }
        }

        private Element find(String path, String target) {
            for (Element asset : StubUtil.children(element, "asset")) {
                if (asset.getAttribute("path").equals(path) && (target == null || asset.getTextContent().trim().equals(target))) {
                    return asset;
                }
            }
            return null;
        }
    }

    record ConfigurationElement(Element element) implements Configuration {

        @Override
        public String getName() {
            return element.getAttribute("name");
        }

        @Override
        public EList<Asset> getAssets() {
            EList<Asset> result = new BasicEList<>();
            StubUtil.children(element, "asset").forEach(asset -> result.add(new AssetElement(asset)));
            return result;
        }

        @Override
        public PlatformArchKind getPlatformArchitecture() {
            List<Element> children = StubUtil.children(element, "platformArchitecture");
            return children.isEmpty() ? null : PlatformArchKind.get(children.get(0).getTextContent().trim());
        }

        @Override
        public void setPlatformArchitecture(PlatformArchKind architecture) {
            child("platformArchitecture").setTextContent(architecture.getLiteral());
        }

        @Override
        public void setEntryPointType(String type) {
            child("entryPointType").setTextContent(type);
        }

        private Element child(String name) {
            List<Element> children = StubUtil.children(element, name);
            return children.isEmpty() ? StubUtil.addChild(element, name) : children.get(0);
        }
    }

    record AssetElement(Element element) implements Asset {

        @Override
        public String getSourcePath() {
            return element.getAttribute("path");
        }

        @Override
        public void setSourcePath(String path) {
            element.setAttribute("path", path);
        }

        @Override
        public String getTargetPath() {
            return element.getTextContent().trim();
        }

        @Override
        public void setTargetPath(String path) {
            element.setTextContent(path);
        }
    }
}
