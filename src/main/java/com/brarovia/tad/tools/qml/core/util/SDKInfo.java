/*
 * Wraps the install data that the host reports for a project; a null project yields the default
 * install. getCascadesVersion derives a version string from the install's version and falls back
 * to DEFAULT_CASCADES_VERSION when no install exists.
 */
package com.brarovia.tad.tools.qml.core.util;

import org.eclipse.core.resources.IProject;
import org.osgi.framework.Version;

import com.qnx.tools.ide.core.QNXIdePlugin;
import com.qnx.tools.ide.core.QnxConfig;

/**
 * The SDK a project builds against, as the host knows it: the project's own, else the default
 * one.
 */
public final class SDKInfo
{
    /** The Cascades version of an SDK without one that can be told. */
    private static final String DEFAULT_CASCADES_VERSION = "1.0";

    private final QnxConfig.InstallData install;

    private SDKInfo(QnxConfig.InstallData install)
    {
        this.install = install;
    }

    /**
     * @return the project's SDK, the default SDK for a null project, or null when no SDK is
     *         installed.
     */
    public static SDKInfo get(IProject project)
    {
        QnxConfig.InstallData install = QNXIdePlugin.getCurrentInstall(project);
        return install == null ? null : new SDKInfo(install);
    }

    /**
     * Cascades 1.x comes with the 10.x SDKs: SDK 10.2.0 gives "1.2".
     */
    public static String getCascadesVersion(IProject project)
    {
        SDKInfo info = get(project);
        if (info == null)
            return DEFAULT_CASCADES_VERSION;
        // Only the minor number is used and the major is dropped: "10.2.0" gives "1.2" and
        // "11.3.0" gives "1.3". A version string that OSGi cannot parse makes parseVersion throw
        // IllegalArgumentException.
        return "1." + Version.parseVersion(info.install.getVersion()).getMinor();
    }
}
