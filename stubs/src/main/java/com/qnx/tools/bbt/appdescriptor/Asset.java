// Stand-in for BBT's descriptor Asset: an asset element.
package com.qnx.tools.bbt.appdescriptor;

public interface Asset {

    String getSourcePath();

    void setSourcePath(String path);

    String getTargetPath();

    void setTargetPath(String path);
}
