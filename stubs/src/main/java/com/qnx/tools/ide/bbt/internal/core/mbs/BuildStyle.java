// Stand-in for BBT's BuildStyle.
package com.qnx.tools.ide.bbt.internal.core.mbs;

public enum BuildStyle {
    MANAGED, MAKEFILE
}
