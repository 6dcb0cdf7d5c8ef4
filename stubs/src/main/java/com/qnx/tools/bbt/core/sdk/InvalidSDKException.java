// Stand-in for BBT's InvalidSDKException.
package com.qnx.tools.bbt.core.sdk;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public class InvalidSDKException extends CoreException {

    private static final long serialVersionUID = 1L;

    public InvalidSDKException(IStatus status) {
        super(status);
    }
}
