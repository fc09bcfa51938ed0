/*
 * Binds a second-level bottom-menu row by setting the item's title resource on its text view, with
 * no icon, unlike BottomMenuItemHolder.
 */
package c.a.a.a.b.attendees.leaderboard;

import android.view.View;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.BaseViewHolderKt;
import com.brivivel.android.app.fragments.BottomMenuItem;
import com.brivivel.conf22cwye.R;

/** A bottom-menu row of the second level: the item's title only. */
public final class BottomMenuSecondItemHolder<T extends BottomMenuItem> extends BaseViewHolderKt<T> {
    public BottomMenuSecondItemHolder(View view) {
        super(view);
    }

    /**
     * The text view is looked up on each bind rather than kept in a field.
     */
    @Override
    public void onBind(T item) {
        ((TextView) itemView.findViewById(R.id.bottom_menu_item_title)).setText(item.getTitleId());
    }
}
