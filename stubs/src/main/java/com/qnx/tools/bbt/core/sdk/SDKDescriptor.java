// Stand-in for BBT's SDK descriptor implementation: one project's SDK.
package com.qnx.tools.bbt.core.sdk;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.*;

import com.qnx.tools.bbt.core.model.BlackBerryTabletXML;
import com.qnx.tools.ide.core.QnxConfig;
import com.qnx.tools.ide.stubs.StubUtil;

/** A null SDK is invalid. */
record SDKDescriptor(QnxConfig.InstallData sdk) implements IBlackBerryTabletSDKDescriptor {

    @Override
    public IValidator getValidator() {
        return () -> {
            if (sdk == null) {
                return error("No SDK is installed (the system property qnx.sdks lists none)");
            }
            File folder = sdk.getLocation().toFile();
            if (!folder.isDirectory()) {
                return error("The SDK folder " + folder + " does not exist");
            }
            if (!new File(folder, "target").isDirectory()) {
                return error("The SDK folder " + folder + " has no target folder");
            }
            return Status.OK_STATUS;
        };
    }

    @Override
    public BlackBerryTabletXML getBlackBerryTabletXML(IProject project) throws CoreException {
        return new BlackBerryTabletXML(project.getFile("bar-descriptor.xml"));
    }

    private static IStatus error(String message) {
        return new Status(IStatus.ERROR, StubUtil.PLUGIN_ID, message);
    }
}
