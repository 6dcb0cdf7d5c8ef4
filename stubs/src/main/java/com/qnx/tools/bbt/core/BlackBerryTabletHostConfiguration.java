// Stand-in for BBT's BlackBerryTabletHostConfiguration: the host's configuration folder.
package com.qnx.tools.bbt.core;

import java.io.File;

import org.eclipse.core.runtime.IPath;

public enum BlackBerryTabletHostConfiguration {

    INSTANCE;

    /** qnx.config.dir (default ${user.home}/.qnx), created when missing. */
    public IPath getQNXConfigurationPath() {
        File folder = new File(System.getProperty("qnx.config.dir", System.getProperty("user.home") + File.separator + ".qnx"));
        folder.mkdirs();
        return IPath.fromOSString(folder.getAbsolutePath());
    }
}
