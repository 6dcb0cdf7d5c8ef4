// Stand-in for BBT's IBlackBerryTabletSDKDescriptor: a project's SDK.
package com.qnx.tools.bbt.core.sdk;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

import com.qnx.tools.bbt.core.model.BlackBerryTabletXML;
import com.qnx.tools.ide.core.QNXIdePlugin;

public interface IBlackBerryTabletSDKDescriptor {

    IValidator getValidator();

    BlackBerryTabletXML getBlackBerryTabletXML(IProject project) throws CoreException;

    interface IValidator {

        /** OK when the SDK folder holds a "target" folder, else an ERROR saying why. */
        IStatus validate();
    }

    interface IRegistry {

        IRegistry INSTANCE = (kind, project) -> new SDKDescriptor(QNXIdePlugin.getCurrentInstall(project));

        IBlackBerryTabletSDKDescriptor getSDK(String kind, IProject project);
    }
}
