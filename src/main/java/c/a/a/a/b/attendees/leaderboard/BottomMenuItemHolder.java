/*
 * Binds a bottom-menu row into one text view, titled by the item's string resource.
 */
package c.a.a.a.b.attendees.leaderboard;

import android.view.View;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.BaseViewHolderKt;
import com.brivivel.android.app.fragments.BottomMenuItem;
import com.brivivel.conf22cwye.R;

/** A bottom-menu row: the item's icon and title. */
public final class BottomMenuItemHolder<T extends BottomMenuItem> extends BaseViewHolderKt<T> {
    public BottomMenuItemHolder(View view) {
        super(view);
    }

    @Override
    public void onBind(T item) {
        TextView title = itemView.findViewById(R.id.bottom_menu_item_title);
        title.setText(item.getTitleId());
        // The icon goes on the start side, which is left in left-to-right layouts and right in
        // right-to-left ones; the zeros leave the other sides empty.
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIconId(), 0, 0, 0);
    }
}
