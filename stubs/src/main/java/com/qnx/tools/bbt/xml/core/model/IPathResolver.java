// Stand-in for BBT's IPathResolver: file locations to descriptor paths.
package com.qnx.tools.bbt.xml.core.model;

import com.qnx.tools.bbt.appdescriptor.Container;

public interface IPathResolver {

    String deresolve(Container container, String absolutePath);
}
