// Stand-in for BBT's descriptor Container: an element holding assets.
package com.qnx.tools.bbt.appdescriptor;

import org.eclipse.emf.common.util.EList;

public interface Container {

    EList<Asset> getAssets();
}
