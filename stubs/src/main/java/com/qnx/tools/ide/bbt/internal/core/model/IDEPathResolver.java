// Stand-in for BBT's IDEPathResolver: project-relative asset paths.
package com.qnx.tools.ide.bbt.internal.core.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

import com.google.common.base.Supplier;
import com.qnx.tools.bbt.appdescriptor.Container;
import com.qnx.tools.bbt.xml.core.model.IPathResolver;

public class IDEPathResolver implements IPathResolver {

    private final Supplier<IProject> project;

    public IDEPathResolver(Supplier<IProject> project) {
        this.project = project;
    }

    /** Project-relative when inside the project. */
    @Override
    public String deresolve(Container container, String absolutePath) {
        IPath location = project.get().getLocation();
        IPath path = IPath.fromOSString(absolutePath);
        return location != null && location.isPrefixOf(path) ? path.makeRelativeTo(location).toPortableString() : absolutePath;
    }
}
