/*
 * Binds each emitted list of searchable items to the fragment together with the feature captured
 * at construction, so every list is bound against the same feature.
 */
package c.a.a.a.b.features.base;

import com.brivivel.android.app.fragments.base.SearchableFeatureFragment;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.SearchableItem;

import java.util.List;

import rx.functions.Action1;

public final class FeatureListBinder implements Action1<List<? extends SearchableItem>> {
    public final SearchableFeatureFragment fragment;
    public final Feature feature;

    public FeatureListBinder(SearchableFeatureFragment searchableFeatureFragment, Feature feature) {
        this.fragment = searchableFeatureFragment;
        this.feature = feature;
    }

    public final void call(List<? extends SearchableItem> list) {
        // The raw List cast drops the wildcard so the list fits bindList's parameter type; the
        // elements are neither checked nor copied here.
        this.fragment.bindList((List) list, this.feature);
    }
}
