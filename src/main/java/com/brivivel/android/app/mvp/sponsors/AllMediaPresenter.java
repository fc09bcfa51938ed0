/*
 * Contract for a media grid: the screen passes feature and organization ids, the presenter pushes
 * grid rows and a reloading flag, and getMedia hands back the items behind them.
 */
package com.brivivel.android.app.mvp.sponsors;

import com.brivivel.android.app.adapters.media.MediaAdapterListItem;
import com.brivivel.android.app.model.media.MediaItem;
import com.brivivel.android.app.mvp.Presenter;

import java.util.List;

/** An organization's media, shown in a grid. */
public interface AllMediaPresenter extends Presenter<AllMediaPresenter.View> {
    void setFeatureInfo(String featureId, String organizationId);

    List<MediaItem> getMedia();

    interface View {
        void onMediaUpdated(List<? extends MediaAdapterListItem> media);

        void onReloading(boolean reloading);
    }
}
