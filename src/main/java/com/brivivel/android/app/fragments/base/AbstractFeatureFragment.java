/*
 * Base for a feature screen: it settles which toolbar to use, then follows the colour settings and
 * the event config for the view's lifetime. Each config first passes through resolveFeatureId and
 * only then reaches the FeatureConfigConsumer, so featureId is filled by the time the consumer
 * sees that config. Subclasses supply getFeatureType and may extend onFeatureLoaded, whose base
 * version titles the toolbar chosen in onViewCreated.
 */
package com.brivivel.android.app.fragments.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.brivivel.android.app.R;
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.providers.datasets.AppConfigsProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.RxUtils;
import com.brivivel.android.app.widget.StickyHeaderLayout;
import com.yheriatovych.reductor.Cursor;

import javax.inject.Inject;

import c.a.a.a.b.features.base.CloseClickListener;
import c.a.a.a.b.features.base.FeatureConfigConsumer;
import c.a.a.a.b.features.base.ToolbarColorsConsumer;
import rx.subscriptions.CompositeSubscription;

/**
 * The screen of one drawer feature, kept in step with the event's config. The drawer opens it by
 * the feature's type: it shows the config's first feature of {@link #getFeatureType()}.
 */
public abstract class AbstractFeatureFragment extends BaseAppFragment implements AppStageInjectable {
    @Inject
    public AppConfigsProvider appConfigsProvider;
    @Inject
    public Cursor<AppearanceSettings.Colors> colorsCursor;

    /**
     * Stays null until a config with data lists a feature of this type; once set, resolveFeatureId
     * leaves it unchanged for later configs.
     */
    public String featureId;
    public StickyHeaderLayout mStickyHeaderLayout;
    /** The activity's toolbar, or the screen's own in an activity without one. */
    public Toolbar toolbar;
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    protected abstract String getFeatureType();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar ownToolbar = view.findViewById(R.id.feature_toolbar);
        toolbar = requireActivity().findViewById(R.id.toolbar);
        // With no R.id.toolbar in the activity, the screen's own toolbar is used and its
        // navigation button gets the close listener; otherwise the own toolbar is hidden so only
        // one shows.
        if (toolbar == null) {
            toolbar = ownToolbar;
            ownToolbar.setNavigationOnClickListener(new CloseClickListener(this));
        } else {
            ownToolbar.setVisibility(View.GONE);
        }
        mStickyHeaderLayout = view.findViewById(R.id.sticky_header_layout);
        subscriptions.add(RxUtils.asObservable(colorsCursor).subscribe(new ToolbarColorsConsumer(this)));
        subscriptions.add(appConfigsProvider.appStageConfigUpdates()
                .doOnNext(this::resolveFeatureId)
                .subscribe(new FeatureConfigConsumer(this)));
        // A config is asked for only when none is held, and the update subscription is already in
        // place when the reload starts.
        if (appConfigsProvider.getAppStageConfig() == null) {
            appConfigsProvider.reload();
        }
    }

    private void resolveFeatureId(AppStageConfig config) {
        // Example: with features news (id a), speakers (b) and speakers (c) and type speakers,
        // featureId becomes b, since the loop returns at the first match.
        if (featureId == null && config.data() != null) {
            for (Feature feature : config.data().features()) {
                if (feature.type().equals(getFeatureType())) {
                    featureId = feature.id();
                    return;
                }
            }
        }
    }

    public void onFeatureLoaded(Feature feature, AppStageConfig config) {
        toolbar.setTitle(feature.name());
    }

    @Override
    public void onDestroyView() {
        // clear() unsubscribes everything but leaves the composite usable for the next view;
        // unsubscribe() would make it reject later additions.
        subscriptions.clear();
        super.onDestroyView();
    }
}
