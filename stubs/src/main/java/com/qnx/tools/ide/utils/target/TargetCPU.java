// Stand-in for the host IDE's TargetCPU and its variants.
package com.qnx.tools.ide.utils.target;

public enum TargetCPU {

    ARM("arm"), X86("x86");

    private final String key;

    TargetCPU(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }

    /** Else the null variant. */
    public static Variant variantForKey(String key) {
        for (Variant variant : Variant.values()) {
            if (variant.key.equals(key)) {
                return variant;
            }
        }
        return Variant.NULL;
    }

    public enum Variant {

        ARMLE_V7("armle-v7", TargetCPU.ARM), X86("x86", TargetCPU.X86), NULL("", null);

        private final String key;
        private final TargetCPU cpu;

        Variant(String key, TargetCPU cpu) {
            this.key = key;
            this.cpu = cpu;
        }

        public TargetCPU cpu() {
            return cpu;
        }

        public String key() {
            return key;
        }

        public boolean isNull() {
            return this == NULL;
        }
    }
}
