// Stand-in for BBT's descriptor Configuration: a configuration element.
package com.qnx.tools.bbt.appdescriptor;

public interface Configuration extends Container {

    String getName();

    PlatformArchKind getPlatformArchitecture();

    void setPlatformArchitecture(PlatformArchKind architecture);

    void setEntryPointType(String type);
}
