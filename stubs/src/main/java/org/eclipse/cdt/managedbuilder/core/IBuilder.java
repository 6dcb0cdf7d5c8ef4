// Stand-in for CDT's managed-build IBuilder.
package org.eclipse.cdt.managedbuilder.core;

public interface IBuilder {

    void setBuildAttribute(String name, String value);

    void setParallelBuildOn(boolean on);
}
