/*
 * Stateless singleton used as a switchMap function: it maps a repository Resource to its data
 * LiveData, which exposes a loaded title string.
 */
package com.sysabex.carwashbusiness.ui.appoint;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.repository.Resource;

final class TitleExtractor implements Function {
    public static final TitleExtractor INSTANCE;

    public final LiveData<String> extract(Resource<String> resource) {
        return resource.getData();
    }

    @Override
    public Object apply(Object objectMoney) {
        // Casts without checking, so a non-Resource argument throws ClassCastException.
        return this.extract((Resource) objectMoney);
    }

    private TitleExtractor() {
    }

    static {
        TitleExtractor instance = new TitleExtractor();
        INSTANCE = instance;
    }
}
