// Stand-in for BBT's BarSpecification: BAR value length limits.
package com.qnx.tools.bbt.appdescriptor.internal.constraints;

import java.util.Map;

import com.google.common.collect.ImmutableMap;

public final class BarSpecification {

    public static final Map<String, Object> BAR_SPEC_MAP = ImmutableMap.<String, Object>builder()
            .put("BAR_SPEC_LIMITATION_APPLICATION_NAME", 25)
            .put("BAR_SPEC_LIMITATION_ENTRY_POINT_KEY", 50)
            .put("BAR_SPEC_LIMITATION_ENTRY_POINT_NAME", 100)
            .put("BAR_SPEC_LIMITATION_PACKAGE_NAME", 50)
            .put("BAR_SPEC_LIMITATION_INVOKE_TARGET_KEY", 50)
            .put("BAR_SPEC_LIMITATION_INVOKE_TARGET_ENTRY_POINT_REF", 50)
            .put("BAR_SPEC_LIMITATION_INVOKE_TARGET_LABEL", 255)
            .build();
}
