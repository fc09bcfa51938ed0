/*
 * Lists a feature's searchable items with a sticky group header. onViewCreated readies the list
 * and adapter before the base class starts its subscriptions, and hooks up the header afterwards,
 * once mStickyHeaderLayout exists. Each completed layout is pushed into layoutStates, and idle
 * ones reach the StickyHeaderBinder after a scroll delay. Each loaded feature replaces the search
 * subscription, which filters that feature's items per query for FeatureListBinder; bindList turns
 * a filtered list into the adapter's groups.
 */
package com.brivivel.android.app.fragments.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.GroupedItemsAdapter;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.GroupedFeature;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.GroupedItem;
import com.brivivel.android.app.model.features.items.SearchableItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import c.a.a.a.b.features.base.FeatureListBinder;
import c.a.a.a.b.features.base.IdleStateFilter;
import c.a.a.a.b.features.base.ScrollDelayMapper;
import c.a.a.a.b.features.base.SearchItemFilter;
import c.a.a.a.b.features.base.StickyHeaderBinder;
import kotlin.Pair;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * A feature's items, under their groups for a grouped feature ("uncategorized" last), narrowed by
 * the search; the top group's header stays on top of the list.
 */
public abstract class SearchableFeatureFragment extends AbstractSearchableFragment {
    protected GroupedItemsAdapter adapter;
    /**
     * A PublishSubject reaches only current subscribers, so layouts completed before the
     * subscription in onViewCreated are not seen.
     */
    private final PublishSubject<RecyclerView.State> layoutStates = PublishSubject.create();
    private Subscription listSubscription;

    protected abstract GroupedItemsAdapter createAdapter();

    protected abstract List<? extends SearchableItem> itemsOf(Feature feature);

    protected abstract void onItemClick(Object item);

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_feature_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.feature_list);
        adapter = createAdapter();
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                layoutStates.onNext(state);
            }
        });
        recyclerView.setAdapter(adapter);
        // The adapter must exist before this call, because the base class starts the config
        // subscriptions here; mStickyHeaderLayout is set only by this call, so the header is
        // attached after it.
        super.onViewCreated(view, savedInstanceState);
        mStickyHeaderLayout.attachToRecyclerView(recyclerView, adapter);
        ScrollDelayMapper idleDelay = new ScrollDelayMapper(recyclerView);
        // switchMap drops the pending delay whenever a new layout arrives, so only the last idle
        // state of a burst reaches the binder, on the main thread.
        subscriptions.add(layoutStates.filter(IdleStateFilter.INSTANCE)
                .switchMap(state -> idleDelay.call(state).map(tick -> state))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StickyHeaderBinder(this, recyclerView, adapter)));
    }

    @Override
    public void onFeatureLoaded(Feature feature, AppStageConfig config) {
        super.onFeatureLoaded(feature, config);
        if (listSubscription != null) {
            // CompositeSubscription.remove also unsubscribes it, so the previous feature's search
            // stops.
            subscriptions.remove(listSubscription);
        }
        List<? extends SearchableItem> items = itemsOf(feature);
        // Each new query replaces the filtering of the previous one; items is the list taken from
        // this feature when it loaded.
        listSubscription = searchView.queries()
                .switchMap(query -> Observable.<SearchableItem>from(items).filter(new SearchItemFilter(this, query, feature)).toList())
                .subscribe(new FeatureListBinder(this, feature));
        subscriptions.add(listSubscription);
    }

    public void bindList(List<SearchableItem> items, Feature feature) {
        List<Pair<String, List<Object>>> groups = new ArrayList<>();
        if (feature instanceof GroupedFeature && ((GroupedFeature) feature).isGrouped()) {
            // Insertion order keeps groups in order of first appearance. Example: A (Food), B (no
            // group), C (Drinks), D (Food) gives Food [A, D], then Drinks [C], then the
            // uncategorized group [B].
            Map<String, List<Object>> byName = new LinkedHashMap<>();
            List<Object> uncategorized = new ArrayList<>();
            for (SearchableItem item : items) {
                // Every item of a grouped feature must be a GroupedItem, or the cast throws.
                String name = ((GroupedFeature) feature).getGroupName((GroupedItem) item);
                if (name == null) {
                    uncategorized.add(item);
                } else {
                    if (!byName.containsKey(name)) {
                        byName.put(name, new ArrayList<>());
                    }
                    byName.get(name).add(item);
                }
            }
            for (Map.Entry<String, List<Object>> group : byName.entrySet()) {
                groups.add(new Pair<>(group.getKey(), group.getValue()));
            }
            if (!uncategorized.isEmpty()) {
                groups.add(new Pair<>(getString(com.brivivel.conf22cwye.R.string.uncategorized), uncategorized));
            }
        } else {
            // An ungrouped feature gets a single group with a null name; with no items, that group
            // holds an empty list.
            groups.add(new Pair<>(null, new ArrayList<Object>(items)));
        }
        adapter.setGroups(groups);
    }
}
