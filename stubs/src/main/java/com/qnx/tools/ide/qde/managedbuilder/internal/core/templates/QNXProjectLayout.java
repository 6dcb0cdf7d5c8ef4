// Stand-in for the host IDE's QNXProjectLayout: QNX recursive-make folders.
package com.qnx.tools.ide.qde.managedbuilder.internal.core.templates;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

import com.qnx.tools.ide.utils.target.TargetCPU;

/** E.g. "arm/o.le-v7", "arm/o.le-v7-g"; never a root Makefile nor an OS level. */
public class QNXProjectLayout {

    public enum BuildVariant {
        RELEASE, DEBUG
    }

    private final List<TargetCPU.Variant> cpus = new ArrayList<>();
    private final List<BuildVariant> variants = new ArrayList<>();
    private OutputKind output = OutputKind.EXECUTABLE;

    public QNXProjectLayout withoutQNXInternalMakefile() {
        return this;
    }

    public QNXProjectLayout withoutOSLayer() {
        return this;
    }

    public QNXProjectLayout withCPU(TargetCPU.Variant cpu) {
        cpus.add(cpu);
        return this;
    }

    public QNXProjectLayout withOutput(OutputKind output) {
        this.output = output;
        return this;
    }

    /** "r" release, "g" debug. */
    public QNXProjectLayout withVariant(String variant) {
        variants.add(getBuildVariant("r".equals(variant) ? "" : variant));
        return this;
    }

    /** "" release, "g" debug, else null. */
    public BuildVariant getBuildVariant(String variant) {
        return variant.isEmpty() ? BuildVariant.RELEASE : "g".equals(variant) ? BuildVariant.DEBUG : null;
    }

    public List<IPath> getCPUFolders() {
        List<IPath> result = new ArrayList<>();
        for (TargetCPU.Variant cpu : cpus) {
            IPath folder = IPath.fromPortableString(cpu.cpu().key());
            if (!result.contains(folder)) {
                result.add(folder);
            }
        }
        return result;
    }

    public List<IPath> getVariantFolders() {
        List<IPath> result = new ArrayList<>();
        cpus.forEach(cpu -> variants.forEach(variant -> result.add(getVariantFolder(cpu, variant))));
        return result;
    }

    public List<IPath> getVariantFolders(TargetCPU.Variant cpu, BuildVariant variant) {
        return cpus.contains(cpu) && variants.contains(variant) ? List.of(getVariantFolder(cpu, variant)) : List.of();
    }

    /** common.mk at the root, a Makefile in each CPU and variant folder. */
    public void generate(IQNXProjectContext context) throws CoreException {
        IFolder folder = null;
        for (IPath path : getCPUFolders()) {
            folder = context.ensureFolder(path);
            write(folder.getFile("Makefile"), "LIST=VARIANT\ninclude recurse.mk\n");
        }
        if (folder != null) {
            write(folder.getProject().getFile("common.mk"),
                    "ifndef QCONFIG\nQCONFIG=qconfig.mk\nendif\ninclude $(QCONFIG)\n\ninclude $(MKFILES_ROOT)/qtargets.mk\n");
        }
        for (IPath path : getVariantFolders()) {
            write(context.ensureFolder(path).getFile("Makefile"), "include ../../common.mk\n");
        }
    }

    private IPath getVariantFolder(TargetCPU.Variant cpu, BuildVariant variant) {
        String endian = cpu.key().substring(cpu.cpu().key().length());
        String name = output.folderPrefix + (endian.isEmpty() ? "" : "." + endian) + (variant == BuildVariant.DEBUG ? "-g" : "");
        return IPath.fromPortableString(cpu.cpu().key()).append(name);
    }

    private static void write(IFile file, String content) throws CoreException {
        file.write(content.getBytes(StandardCharsets.UTF_8), true, false, false, null);
    }
}
