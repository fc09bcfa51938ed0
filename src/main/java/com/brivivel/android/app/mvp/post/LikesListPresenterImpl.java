/*
 * Loads a post's likers when the view attaches and passes them on through a PublishSubject: one
 * chain fetches, filters and sorts, the other watches the subject on the main thread. Both join
 * the base presenter's set, so detaching cancels them and a new attach loads again.
 */
package com.brivivel.android.app.mvp.post;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.mvp.BasePresenter;
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider;
import com.brivivel.android.app.providers.retroapi.RpcApi;

import java.util.List;

import app.rx.timeline.AttendeeFirstComparator;
import app.rx.timeline.LikesErrorHandler;
import app.rx.timeline.LikesListUpdater;
import app.rx.timeline.NotBannedAttendeeFilter;
import app.rx.timeline.PublishListForwarder;
import app.rx.timeline.SubjectErrorForwarder;
import app.rx.timeline.TimelineLikeOwnersMapper;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads a post's likes: the owners of the likes not hidden, banned attendees left out, the user
 * first and the others by badge name.
 */
public class LikesListPresenterImpl extends BasePresenter<LikesListPresenter.View> implements LikesListPresenter {
    private final RpcApi rpcApi;
    private final UserAttendeeProvider userAttendeeProvider;
    /**
     * The post whose likes are loaded, fixed at construction.
     */
    private final String postId;

    public LikesListPresenterImpl(RpcApi rpcApi, UserAttendeeProvider userAttendeeProvider, String postId) {
        this.rpcApi = rpcApi;
        this.userAttendeeProvider = userAttendeeProvider;
        this.postId = postId;
    }

    /**
     * The cast of the mapper's owners to a list of attendees is unchecked.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(View view, CompositeSubscription subscription) {
        // A new subject per attach; the view side subscribes before the load starts, since a
        // PublishSubject drops what is published with no subscriber.
        PublishSubject<List<Attendee>> likes = PublishSubject.create();
        // The load below forwards its sorted list or its error into the subject, and from there
        // they go to LikesListUpdater and LikesErrorHandler.
        subscription.add(likes.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LikesListUpdater(this), new LikesErrorHandler(this)));
        // The user is known (or failed to load) before the likes are sorted, the user first.
        subscription.add(userAttendeeProvider.attendeeUpdates().first()
                .flatMap(user -> rpcApi.timelineDetails(postId)
                        .flatMap(TimelineLikeOwnersMapper.instance)
                        .flatMap(owners -> Observable.from((List<Attendee>) owners)
                                .filter(NotBannedAttendeeFilter.instance)
                                .toSortedList(new AttendeeFirstComparator(user))))
                .subscribe(new PublishListForwarder(likes), new SubjectErrorForwarder(likes)));
    }

    /**
     * Hides the progress before showing the list, on the view passed in rather than the held one.
     */
    public void showLikes(List<Attendee> likes, View view) {
        view.hideProgress();
        view.showLikes(likes);
    }
}
