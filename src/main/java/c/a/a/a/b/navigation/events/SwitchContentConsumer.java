/*
 * Switches content on the given fragment's activity using switcher params fixed at construction,
 * so the same destination can be applied to whichever fragment is supplied later.
 */
package c.a.a.a.b.navigation.events;

import androidx.core.util.Consumer;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.ui.navigation.SwitcherParams;

public final class SwitchContentConsumer implements Consumer<BaseAppFragment> {
    public final SwitcherParams switcherParams;

    public SwitchContentConsumer(SwitcherParams switcherParams) {
        this.switcherParams = switcherParams;
    }

    public final void accept(BaseAppFragment baseAppFragment) {
        baseAppFragment.getBaseActivity().contentSwitcher().switchContent(this.switcherParams);
    }
}
