/*
 * Adds a search field to a feature screen's menu, whichever toolbar the base class picked, and
 * clears the search when the field is collapsed.
 */
package com.brivivel.android.app.fragments.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.search.SearchView;

import c.a.a.a.b.features.base.SearchClearConsumer;
import c.a.a.a.b.features.base.SearchMenuBinder;
import c.a.a.a.b.features.base.SearchMenuInflater;

/** A feature screen with a search field in its toolbar's menu; closing the field clears the search. */
public abstract class AbstractSearchableFragment extends AbstractFeatureFragment {
    public SearchView searchView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Built before super.onViewCreated, which starts the config subscriptions, so the field
        // exists for any callback they trigger.
        searchView = new SearchView(requireContext());
        super.onViewCreated(view, savedInstanceState);
        // The base class fell back to the screen's own toolbar, which the activity's options menu
        // does not fill, so the menu is built into it directly.
        if (toolbar == view.findViewById(R.id.feature_toolbar)) {
            onCreateOptionsMenu(toolbar.getMenu(), requireActivity().getMenuInflater());
        } else {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        new SearchMenuInflater(inflater, menu).accept(searchView);
        new SearchMenuBinder(this, menu).accept(searchView);
    }

    public void setupSearchView(Menu menu, SearchView searchView) {
        // The menu must hold R.id.action_search; otherwise findItem returns null and the next line
        // throws.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setActionView(searchView);
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Collapsing the field clears the query, and returning true lets the collapse go
                // ahead.
                new SearchClearConsumer(searchView).call(null);
                return true;
            }
        });
    }
}
