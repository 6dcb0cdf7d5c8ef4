// Stand-in for BBT's Language.
package com.qnx.tools.ide.bbt.internal.core.mbs;

public enum Language {
    C, CPP
}
