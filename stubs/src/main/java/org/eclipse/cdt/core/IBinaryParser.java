// Stand-in for CDT's IBinaryParser: its shared library view.
package org.eclipse.cdt.core;

public interface IBinaryParser {

    interface IBinaryShared {

        String getSoName();
    }
}
