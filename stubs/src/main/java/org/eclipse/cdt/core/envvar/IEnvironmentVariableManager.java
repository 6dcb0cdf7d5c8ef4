// Stand-in for CDT's IEnvironmentVariableManager.
package org.eclipse.cdt.core.envvar;

public interface IEnvironmentVariableManager {

    IContributedEnvironment getContributedEnvironment();
}
