// Stand-in for BBT's MBSUtil: makefile configurations, their CPU and sources.
package com.qnx.tools.ide.bbt.internal.core.mbs;

import java.util.List;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;

import com.qnx.tools.ide.utils.target.TargetCPU;

public final class MBSUtil {

    public static final TargetCPU.Variant DEVICE = TargetCPU.Variant.ARMLE_V7;
    public static final TargetCPU.Variant SIMULATOR = TargetCPU.Variant.X86;

    public static IConfiguration createMakefileConfiguration(String name, ManagedProject project, String builderId) {
        return new Configuration(name, builderId);
    }

    public static void setCPU(IConfiguration configuration, TargetCPU.Variant cpu) {
        configuration.getConfigurationData().cpu = cpu.key();
    }

    /** The null variant when unset. */
    public static TargetCPU.Variant getCPU(ICConfigurationDescription configuration) {
        return TargetCPU.variantForKey(configuration.getConfigurationData().cpu);
    }

    public static void setSourceEntries(IConfiguration configuration, List<ICSourceEntry> entries) {
        configuration.getConfigurationData().sourceEntries = List.copyOf(entries);
    }
}
