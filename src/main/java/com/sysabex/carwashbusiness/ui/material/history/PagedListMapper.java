/*
 * Selects the PagedList LiveData of a Listing; used with switchMap so the adapter receives pages
 * from the listing for the latest status. INSTANCE is stateless and shared.
 */
package com.sysabex.carwashbusiness.ui.material.history;

import android.arch.lifecycle.LiveData;
import android.arch.paging.PagedList;

import com.sysabex.carwashbusiness.repository.Listing;
import com.sysabex.carwashbusiness.model.Material;

final class PagedListMapper implements android.arch.core.util.Function<Listing<Material>, LiveData<PagedList<Material>>> {

      public static final PagedListMapper INSTANCE = new PagedListMapper();

    @Override
      public final LiveData<PagedList<Material>> apply(Listing<Material> listing) {
        return (listing.getPagedList());
    }
}
