// Stand-in for the host IDE's QnxConfig: the installed SDKs.
package com.qnx.tools.ide.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;

public final class QnxConfig {

    /** From qnx.sdks (File.pathSeparator separated). */
    public static List<InstallData> getInstalls() {
        List<InstallData> result = new ArrayList<>();
        for (String folder : System.getProperty("qnx.sdks", "").split(File.pathSeparator)) {
            if (!folder.isBlank()) {
                result.add(new InstallData(IPath.fromOSString(folder.trim())));
            }
        }
        return result;
    }

    /** The first, or null. */
    public static InstallData getDefaultInstall() {
        List<InstallData> installs = getInstalls();
        return installs.isEmpty() ? null : installs.get(0);
    }

    public static final class InstallData {

        private static final Pattern VERSION = Pattern.compile("-(\\d+(\\.\\d+)*)$");

        private final IPath location;

        InstallData(IPath location) {
            this.location = location;
        }

        public IPath getLocation() {
            return location;
        }

        public String getName() {
            return location.lastSegment();
        }

        /** "bbndk-10.2.0" gives "10.2.0"; no suffix "10.0.0". */
        public String getVersion() {
            Matcher matcher = VERSION.matcher(getName());
            return matcher.find() ? matcher.group(1) : "10.0.0";
        }
    }
}
