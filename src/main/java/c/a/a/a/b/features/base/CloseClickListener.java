/*
 * Closes the feature fragment when its view is clicked, delegating to the fragment's own close
 * routine so the view carries no close logic.
 */
package c.a.a.a.b.features.base;

import android.view.View;

import com.brivivel.android.app.fragments.base.AbstractFeatureFragment;

public final class CloseClickListener implements View.OnClickListener {
    public final AbstractFeatureFragment fragment;

    public CloseClickListener(AbstractFeatureFragment abstractFeatureFragment) {
        this.fragment = abstractFeatureFragment;
    }

    public final void onClick(View view) {
        this.fragment.closeFragment();
    }
}
