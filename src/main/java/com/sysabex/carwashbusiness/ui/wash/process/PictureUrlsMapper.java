/*
 * Used with switchMap on the view model's upload source, so getPictureUrls follows the data of the
 * latest PictureUploader Resource.
 */
package com.sysabex.carwashbusiness.ui.wash.process;

import android.arch.core.util.Function;

import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class PictureUrlsMapper implements Function {
    public static final PictureUrlsMapper INSTANCE = new PictureUrlsMapper();

    @Override
    public Object apply(Object input) {
        return this.mapPictureUrls((Resource)input);
    }


    public final android.arch.lifecycle.LiveData<List<String>> mapPictureUrls(Resource<List<String>> it) {
        // Returns the Resource's data LiveData itself, letting switchMap replace the previous
        // upload's stream.
        return it.getData();
    }
}
