// Stand-in for CDT's ManagedBuildInfo.
package org.eclipse.cdt.managedbuilder.internal.core;

/** Keeps nothing: configurations live in the CDT project description. */
public class ManagedBuildInfo {

    /**
     * The argument is ignored, unlike CDT, which stores it.
     */
    public void setManagedProject(ManagedProject managedProject) {
    }
}
