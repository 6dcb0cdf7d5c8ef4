// Stand-in for BBT's BBTNativeSDK: its SDK kind.
package com.qnx.tools.ide.bbt.core;

public final class BBTNativeSDK {

    public static final String KIND = "native";
}
