// Stand-in for BBT's AppDescriptorModel: library asset helpers.
package com.qnx.tools.ide.bbt.internal.core.model;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

import com.google.common.base.Supplier;
import com.qnx.tools.bbt.xml.core.model.IPathResolver;

public class AppDescriptorModel {

    private final Supplier<IProject> project;

    public AppDescriptorModel(Supplier<IProject> project, IPathResolver resolver) {
        this.project = project;
    }

    public RequiredLibrariesDependencyAnalyzer getAssetDependencyAnalyzer() {
        return new RequiredLibrariesDependencyAnalyzer(project);
    }

    /** An IBinaryShared, SONAME unknown, for an existing file. */
    public Object getBinaryObject(IPath path, Class<?> type) {
        if (type.isAssignableFrom(IBinaryParser.IBinaryShared.class) && path.toFile().isFile()) {
            return (IBinaryParser.IBinaryShared) () -> null;
        }
        return null;
    }
}
