// Stand-in for CDT's IEnvironmentVariable: its operation constant.
package org.eclipse.cdt.core.envvar;

public interface IEnvironmentVariable {

    int ENVVAR_APPEND = 3;
}
