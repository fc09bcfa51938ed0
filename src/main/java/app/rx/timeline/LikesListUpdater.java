/*
 * Rx action that receives a likes list and, through the presenter's withView, calls the
 * presenter's showLikes with that list and the current view.
 */
package app.rx.timeline;

import com.brivivel.android.app.mvp.post.LikesListPresenterImpl;

import java.util.List;

import rx.functions.Action1;

public final class LikesListUpdater implements Action1 {
    public final LikesListPresenterImpl presenter;

    public LikesListUpdater(LikesListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object arg) {
        final List likes = (List) arg;
        presenter.withView(view -> presenter.showLikes(likes, view));
    }
}
