// Stand-in for the host IDE's NewProjectWizardExtensionLoader.
package com.qnx.tools.ide.project.ui;

import java.util.*;

import org.eclipse.core.runtime.*;

import com.qnx.tools.ide.project.ui.model.*;

public final class NewProjectWizardExtensionLoader {

    private static final NewProjectWizardExtensionLoader INSTANCE = new NewProjectWizardExtensionLoader();

    private NewProjectWizardExtensionLoader() {
    }

    public static NewProjectWizardExtensionLoader getInstance() {
        return INSTANCE;
    }

    /** Read anew in contribution order; categories with the same id are merged. */
    public List<IProjectCategory> getCategories(String wizardId) {
        Map<String, List<IProjectType>> categories = new LinkedHashMap<>();
        for (IConfigurationElement wizard : Platform.getExtensionRegistry()
                .getConfigurationElementsFor("com.qnx.tools.ide.project.ui.newProjectWizards")) {
            if (wizardId.equals(wizard.getAttribute("id"))) {
                for (IConfigurationElement category : wizard.getChildren("category")) {
                    List<IProjectType> types = categories.computeIfAbsent(category.getAttribute("id"), id -> new ArrayList<>());
                    for (IConfigurationElement type : category.getChildren("projectType")) {
                        types.add(new ProjectType(type));
                    }
                }
            }
        }
        List<IProjectCategory> result = new ArrayList<>();
        categories.values().forEach(types -> result.add(() -> types));
        return result;
    }

    private record ProjectType(IConfigurationElement element) implements IProjectType {

        @Override
        public String getId() {
            return element.getAttribute("id");
        }

        @Override
        public String getName() {
            return element.getAttribute("name");
        }

        @Override
        public String getDescription() {
            return element.getAttribute("description");
        }

        @Override
        public String getFinalPerspective() {
            return element.getAttribute("finalPerspective");
        }

        @Override
        public IProjectGenerator getGenerator() throws CoreException {
            return element.getAttribute("generator") == null ? null
                    : (IProjectGenerator) element.createExecutableExtension("generator");
        }

        @Override
        public List<IProjectTemplate> getAllTemplates() {
            List<IProjectTemplate> result = new ArrayList<>();
            for (IConfigurationElement provider : element.getChildren("templateProvider")) {
                try {
                    result.addAll(((IProjectTemplateProvider) provider.createExecutableExtension("class")).getTemplates());
                } catch (CoreException e) {
                    NewProjectPlugin.log(e.getStatus());
                }
            }
            return result;
        }
    }
}
