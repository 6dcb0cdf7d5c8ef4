// Stand-in for BBT's RequiredLibrariesDependencyAnalyzer: finds libraries.
package com.qnx.tools.ide.bbt.internal.core.model;

import java.io.File;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.resources.*;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

import com.google.common.base.Supplier;
import com.qnx.tools.ide.core.QNXIdePlugin;
import com.qnx.tools.ide.core.QnxConfig;
import com.qnx.tools.ide.stubs.StubUtil;
import com.qnx.tools.ide.utils.target.TargetCPU;

public class RequiredLibrariesDependencyAnalyzer {

    private final Supplier<IProject> project;

    RequiredLibrariesDependencyAnalyzer(Supplier<IProject> project) {
        this.project = project;
    }

    /** Looks in the SDK's target/qnx6/CPU/lib and usr/lib, then in the open projects. */
    public String resolveLibraryLocation(TargetCPU.Variant cpu, ICConfigurationDescription configuration, String libFileName) {
        IPath target = getTargetFolder();
        if (target != null) {
            for (String folder : new String[] { "lib", "usr/lib" }) {
                File file = target.append("qnx6").append(cpu.key()).append(folder).append(libFileName).toFile();
                if (file.isFile()) {
                    return file.getAbsolutePath();
                }
            }
        }
        IFile[] found = new IFile[1];
        for (IProject candidate : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            if (candidate.isOpen() && found[0] == null) {
                try {
                    candidate.accept(proxy -> {
                        if (found[0] == null && proxy.getType() == IResource.FILE && proxy.getName().equals(libFileName)) {
                            found[0] = (IFile) proxy.requestResource();
                        }
                        return found[0] == null;
                    }, IResource.NONE);
                } catch (CoreException e) {
                    StubUtil.log(e.getStatus());
                }
            }
        }
        return found[0] == null || found[0].getLocation() == null ? null : found[0].getLocation().toOSString();
    }

    public boolean isTargetLibrary(TargetCPU.Variant cpu, String path) {
        IPath target = getTargetFolder();
        return target != null && target.isPrefixOf(IPath.fromOSString(path));
    }

    private IPath getTargetFolder() {
        QnxConfig.InstallData sdk = QNXIdePlugin.getCurrentInstall(project.get());
        return sdk == null ? null : sdk.getLocation().append("target");
    }
}
