// Stand-in for CDT's ICProject.
package org.eclipse.cdt.core.model;

public interface ICProject {

    boolean exists();
}
