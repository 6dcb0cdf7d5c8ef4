// Stand-in for BBT's BuildVariant: debug, release or profile.
package com.qnx.tools.ide.bbt.internal.core.mbs;

/** key() is the variant listed in VARIANTLIST (debug) or EXCLUDE_VARIANTLIST. */
public enum BuildVariant {

    DEBUG(true), RELEASE(false), PROFILE(true);

    private final boolean debug;

    BuildVariant(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isNull() {
        return false;
    }

    public String key() {
        return "g";
    }
}
