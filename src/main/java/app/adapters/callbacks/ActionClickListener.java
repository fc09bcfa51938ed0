/*
 * Adapts a no-argument Action0 to an Android click listener: each click runs the stored action
 * once, ignoring which view was clicked.
 */
package app.adapters.callbacks;

import android.view.View;

import com.brivivel.android.app.adapters.delegates.BaseFollowableViewHolder;
import com.brivivel.android.app.utils.actions.Action0;

public final class ActionClickListener implements View.OnClickListener {
    public final Action0 action;

    @Override
    public final void onClick(View view) {
        int constant = BaseFollowableViewHolder.classInitMarker;
        action.call();
    }

    public ActionClickListener(Action0 action) {
        this.action = action;
    }
}
