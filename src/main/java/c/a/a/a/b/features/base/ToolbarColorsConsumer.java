/*
 * Applies emitted appearance colors to the fragment's toolbar: the text color goes to the title
 * and the background color to the toolbar itself.
 */
package c.a.a.a.b.features.base;

import com.brivivel.android.app.data.reductor.meta.AppearanceSettings;
import com.brivivel.android.app.fragments.base.AbstractFeatureFragment;

import rx.functions.Action1;

public final class ToolbarColorsConsumer implements Action1<AppearanceSettings.Colors> {
    public final AbstractFeatureFragment fragment;

    public ToolbarColorsConsumer(AbstractFeatureFragment abstractFeatureFragment) {
        this.fragment = abstractFeatureFragment;
    }

    public final void call(AppearanceSettings.Colors colors) {
        // Each emission overwrites both colors, so the latest colors win.
        this.fragment.toolbar.setTitleTextColor(colors.text());
        this.fragment.toolbar.setBackgroundColor(colors.background());
    }
}
