// Stand-in for the host IDE's OutputKind.
package com.qnx.tools.ide.qde.managedbuilder.internal.core.templates;

public enum OutputKind {

    EXECUTABLE("o"), SHARED_LIB("so"), STATIC_LIB("a"), NULL("o");

    final String folderPrefix;

    OutputKind(String folderPrefix) {
        this.folderPrefix = folderPrefix;
    }
}
