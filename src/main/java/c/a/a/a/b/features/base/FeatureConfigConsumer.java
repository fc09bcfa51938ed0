/*
 * Receives the app stage config and looks up the fragment's feature by its id; a found feature is
 * handed to the fragment together with that config, otherwise the activity falls back to the
 * timeline.
 */
package c.a.a.a.b.features.base;

import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.base.AbstractFeatureFragment;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.base.Feature;

import rx.functions.Action1;

public final class FeatureConfigConsumer implements Action1<AppStageConfig> {
    public final AbstractFeatureFragment fragment;

    public FeatureConfigConsumer(AbstractFeatureFragment abstractFeatureFragment) {
        this.fragment = abstractFeatureFragment;
    }

    public final void call(AppStageConfig appStageConfig) {
        Feature featureById = appStageConfig.data().getFeatureById(this.fragment.featureId);
        // A null lookup means the id is absent from the config data; the fragment then replaces
        // the content with a new timeline fragment, and onFeatureLoaded is not called.
        if (featureById == null) {
            this.fragment.getBaseActivity().switchContent(TimeLineFragment.newInstance(this.fragment.getBaseActivity()), true);
        } else {
            this.fragment.onFeatureLoaded(featureById, appStageConfig);
        }
    }
}
