/*
 * Decides whether a searchable item matches the query, first by the item itself and then, for
 * grouped features, by the name of the item's group.
 */
package c.a.a.a.b.features.base;

import com.brivivel.android.app.fragments.base.SearchableFeatureFragment;
import com.brivivel.android.app.model.features.GroupedFeature;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.GroupedItem;
import com.brivivel.android.app.model.features.items.SearchableItem;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.conf22cwye.R;

import rx.functions.Func1;

public final class SearchItemFilter implements Func1<SearchableItem, Boolean> {
    public final SearchableFeatureFragment fragment;
    public final String query;
    public final Feature feature;

    public SearchItemFilter(SearchableFeatureFragment searchableFeatureFragment, String query, Feature feature) {
        this.fragment = searchableFeatureFragment;
        this.query = query;
        this.feature = feature;
    }

    public final Boolean call(SearchableItem searchableItem) {
        // A direct match wins: an item that matches the query returns true without its group being
        // looked at.
        if (Utils.match(this.query, searchableItem)) {
            return Boolean.TRUE;
        }
        Feature feature = this.feature;
        // grouped features also match on the item's group name
        if ((feature instanceof GroupedFeature) && ((GroupedFeature) feature).isGrouped()) {
            // The cast requires every item of a grouped feature to be a GroupedItem.
            GroupedItem groupedItem = (GroupedItem) searchableItem;
            String groupName = ((GroupedFeature) feature).getGroupName(groupedItem);
            // Items without a group name are matched against the localized uncategorized label, so
            // searching that label finds them.
            if (groupName == null) {
                groupName = this.fragment.getString(R.string.uncategorized);
            }
            return Utils.match(this.query, groupName);
        }
        // Features that are not grouped, or grouped features with grouping turned off, match only
        // on the item itself.
        return Boolean.FALSE;
    }
}
