// Stand-in for CDT's ScannerConfigBuilder; plugin.xml uses it for all builders.
package org.eclipse.cdt.build.core.scannerconfig;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IProgressMonitor;

/** Builds nothing: the builders only need to be in the build spec. */
public class ScannerConfigBuilder extends IncrementalProjectBuilder {

    public static final String BUILDER_ID = "org.eclipse.cdt.managedbuilder.core.ScannerConfigBuilder";

    @Override
    protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) {
        return null;
    }
}
