/*
 * Error callback for the likes list that ignores the error value and, through the presenter's
 * withView, asks the view to hide its progress indicator, so loading stops after a failure.
 */
package app.rx.timeline;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.post.LikesListPresenter;
import com.brivivel.android.app.mvp.post.LikesListPresenterImpl;

import rx.functions.Action1;

public final class LikesErrorHandler implements Action1 {
    public final LikesListPresenterImpl presenter;

    public LikesErrorHandler(LikesListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object o) {
        presenter.withView((Consumer<LikesListPresenter.View>) LikesListPresenter.View::hideProgress);
    }
}
