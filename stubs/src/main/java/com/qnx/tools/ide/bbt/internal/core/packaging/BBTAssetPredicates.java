// Stand-in for BBT's BBTAssetPredicates.
package com.qnx.tools.ide.bbt.internal.core.packaging;

import com.google.common.base.Predicate;
import com.qnx.tools.bbt.core.packaging.BBTAsset;

public final class BBTAssetPredicates {

    public static Predicate<BBTAsset> isA(BBTAsset.BBTAssetType type) {
        return asset -> asset.getType() == type;
    }
}
