// Stand-in for the host IDE's TemplateFile: a file made from a {{key}} template.
package com.qnx.tools.ide.qde.managedbuilder.internal.core.templates;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.qnx.tools.ide.stubs.StubUtil;

public class TemplateFile<T> {

    private final IFile file;
    private final URL template;
    private Map<String, String> variables = Map.of();
    private Predicate<? super IFile> overwrite = Predicates.alwaysFalse();

    private TemplateFile(IFile file, URL template) {
        this.file = file;
        this.template = template;
    }

    public static TemplateFile<IFile> createWorkspaceFile(IProject project, IPath path, URL template) {
        return new TemplateFile<>(project.getFile(path), template);
    }

    public TemplateFile<T> withVariables(Map<String, String> variables) {
        this.variables = variables;
        return this;
    }

    /** Replace an existing file? Default: no. */
    public TemplateFile<T> withOverwritePredicate(Predicate<? super IFile> overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    @SuppressWarnings("unchecked")
    public T createFile() throws CoreException {
        if (!file.exists() || overwrite.apply(file)) {
            String text;
            try (InputStream in = template.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw StubUtil.error("Cannot read template " + template, e);
            }
            for (Map.Entry<String, String> variable : variables.entrySet()) {
                text = text.replace("{{" + variable.getKey() + "}}", variable.getValue());
            }
            StubUtil.ensureExists(file.getParent());
            file.write(text.getBytes(StandardCharsets.UTF_8), true, false, false, null);
        }
        return (T) file;
    }
}
