// Stand-in for BBT's BlackBerryProjectGenerator: its model key.
package com.qnx.tools.ide.bbt.internal.ui.project;

public final class BlackBerryProjectGenerator {

    public static final String API_BASELINE = "apiBaseline";
}
