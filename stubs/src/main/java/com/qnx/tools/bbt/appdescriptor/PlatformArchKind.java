// Stand-in for BBT's PlatformArchKind: platformArchitecture values.
package com.qnx.tools.bbt.appdescriptor;

public enum PlatformArchKind {

    ARMLE_V7("armle-v7"), X86("x86");

    private final String literal;

    PlatformArchKind(String literal) {
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    public static PlatformArchKind get(String literal) {
        for (PlatformArchKind kind : values()) {
            if (kind.literal.equals(literal)) {
                return kind;
            }
        }
        return null;
    }
}
