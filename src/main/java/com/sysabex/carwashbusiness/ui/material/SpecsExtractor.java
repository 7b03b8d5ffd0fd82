/*
 * Maps a material-spec Resource to its data LiveData, so with switchMap the spec list shown always
 * comes from the latest load.
 */
package com.sysabex.carwashbusiness.ui.material;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.MaterialSpec;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class SpecsExtractor implements Function<Resource<List<MaterialSpec>>, LiveData<List<MaterialSpec>>> {
    /**
     * Holds no state, so one shared instance is enough.
     */
    public static final SpecsExtractor INSTANCE = new SpecsExtractor();

    SpecsExtractor() {
    }

    @Override
    public final LiveData<List<MaterialSpec>> apply(Resource<List<MaterialSpec>> it) {
        return it.getData();
    }
}
