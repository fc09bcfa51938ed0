/*
 * Keeps the user's own new posts, photos and edits as local placeholder items while their server
 * requests run, and merges them into the server timeline. createPost and createPhoto add a fake
 * item in SENDING state, notify through the updates subject, then send. Success stores the server
 * id and revision and publishes the networks whose cross-posting failed; failure marks the item
 * FAILED and notifies again. timeline() drops placeholders that real content now covers and lists
 * the rest ahead of it, while getFakeUpdates turns failed items and edits into retry/cancel
 * actions. Each request subscription joins mGlobalSubscription, which destroy() releases.
 */
package com.brivivel.android.app.providers.timeline;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brivivel.android.app.R;
import com.brivivel.android.app.analytics.Logbook;
import com.brivivel.android.app.dagger.AppStageScope;
import com.brivivel.android.app.model.Hidden;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.model.timeline.TimeLineDisplayGroup;
import com.brivivel.android.app.model.timeline.TimeLinePhoto;
import com.brivivel.android.app.model.timeline.TimeLinePhotoContentEntry;
import com.brivivel.android.app.model.timeline.TimeLinePost;
import com.brivivel.android.app.model.timeline.TimeLinePostContentEntry;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.model.timeline.attachment.AttachmentKt;
import com.brivivel.android.app.model.timeline.attachment.PhotoAttachment;
import com.brivivel.android.app.model.timeline.posts.CreatePostResponse;
import com.brivivel.android.app.model.timeline.posts.TimelinePostResponseKt;
import com.brivivel.android.app.providers.datasets.TimelineReactiveDataset;
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.brivivel.android.app.utils.images.ImageUploader;
import com.brivivel.android.app.utils.rx.RxNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.BooleanSubscription;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

import static com.brivivel.android.app.providers.timeline.SendingStatus.FAILED;
import static com.brivivel.android.app.providers.timeline.SendingStatus.SENDING;
import static com.brivivel.android.app.providers.timeline.SendingStatus.SENT;
import static com.brivivel.android.app.utils.rx.RxNotification.NOTIFICATION;

@AppStageScope
public class LocalTimelineManager {

    private final RpcApi rpcApi;
    private final ImageUploader imageUploader;

    private final UserAttendeeProvider userAttendeeProvider;
    private final TimelineReactiveDataset timelineDataset;
    private final Context ctx;

    /**
     * Lock held for every add and remove on mFakeContentList; readers such as createFailedActions
     * and discardPendingItem iterate a copy instead.
     */
    private Object mContentMonitor = new Object();
    /**
     * Placeholder items in insertion order; mergeWithFakeContent emits them before the server
     * content.
     */
    private List<AbstractTimeLineContentItem> mFakeContentList = new ArrayList<>();
    /**
     * Pending edits keyed by content id, so a second edit of the same id replaces the first.
     */
    private Map<String, ContentEditAction> mEditsMap = new HashMap<>();

    private CompositeSubscription mGlobalSubscription = new CompositeSubscription();
    /**
     * Seeded with NOTIFICATION so timeline()'s combineLatest can emit as soon as the dataset does,
     * and getFakeUpdates yields a list on subscription.
     */
    private BehaviorSubject<RxNotification> updates = BehaviorSubject.create(NOTIFICATION);
    /**
     * Holds the latest cross-post action; it has no seed, so getValue() is null until a send
     * succeeds.
     */
    private BehaviorSubject<CrossPostAction> pendingCrossPosts = BehaviorSubject.create();

    public LocalTimelineManager(UserAttendeeProvider userAttendeeProvider,
                                RpcApi rpcApi,
                                TimelineReactiveDataset timelineDataset,
                                ImageUploader imageUploader,
                                Context ctx) {
        this.userAttendeeProvider = userAttendeeProvider;
        this.rpcApi = rpcApi;
        this.timelineDataset = timelineDataset;
        this.imageUploader = imageUploader;
        this.ctx = ctx;
    }

    /**
     * The list change happens under the lock, but the notification is sent outside it.
     */
    private void addFake(AbstractTimeLineContentItem fake) {
        synchronized (mContentMonitor) {
            mFakeContentList.add(fake);
        }
        updateTimeline();
    }

    /**
     * Chooses the photo or post endpoint by isPhoto. Success only marks the edit SENT without
     * notifying; the edit stays in mEditsMap until discardPendingItem sees a newer revision.
     * Failure marks it FAILED and notifies, so getFakeUpdates offers retry and cancel.
     */
    private Subscription editPostRequest(final ContentEditAction editAction) {
        return (editAction.isPhoto
                ? rpcApi.timelineEditPhoto(editAction.id, editAction.rev, editAction.text, editAction.attachments)
                : rpcApi.timelineEditPost(editAction.id, editAction.rev, editAction.text, editAction.attachments))
                .subscribe(response -> {
                    editAction.status = SENT;
                }, throwable -> {
                    editAction.status = FAILED;
                    updateTimeline();
                });
    }

    private Subscription sendPhoto(final TimeLineDisplayGroup displayGroup) {
        // Only the group's first photo is sent.
        final TimeLinePhoto timeLinePhoto = displayGroup.entry.get(0);
        final PhotoAttachment photoAttachment = AttachmentKt.firstPhoto(timeLinePhoto.entry.attachments);

        // Three cases. No photo attachment gives an error, so the group ends FAILED. A photo with
        // an empty id is first uploaded from its local Uri and rebuilt from the upload. A photo
        // that already has an id is sent as is.
        Single<PhotoAttachment> attachmentSource =
                photoAttachment == null
                ? Single.error(new IllegalArgumentException("Photo attachment not found."))
                : TextUtils.isEmpty(photoAttachment.getId())
                ? RxJavaInterop.toV1Single(imageUploader.upload(Uri.parse(photoAttachment.getUrl()))
                        .map(uploadedImage -> photoAttachment.withUploadedImage(uploadedImage)))
                : Single.just(photoAttachment);

        return attachmentSource
                .flatMap(attachment -> {
                    // Swaps the original photo attachment for the resolved one and keeps the
                    // others. For example, [photo, doc] becomes [doc, photo'], since the
                    // replacement is appended. The edited list is stored on the entry, so a retry
                    // starts from it.
                    List<Attachment> editedAttachments = new ArrayList<>(timeLinePhoto.entry.attachments);
                    editedAttachments.remove(photoAttachment);
                    editedAttachments.add(attachment);

                    timeLinePhoto.entry.attachments = editedAttachments;
                    return rpcApi.createTimelinePost(timeLinePhoto.entry.attrs.title, editedAttachments, timeLinePhoto.sharedToMap);
                })
                .subscribe(response -> {
                    // Both group and photo become SENT, and the server id and revision are stored
                    // so discardPendingItem can match the real copy when it arrives.
                    displayGroup.status = timeLinePhoto.status = SENT;
                    timeLinePhoto.id = response.getId();
                    timeLinePhoto.rev = response.getRevision();
                    // Published even when no cross-post failed; getPendingCrossPost filters out
                    // empty actions.
                    pendingCrossPosts.onNext(new CrossPostAction(response.getId(),
                            TimelinePostResponseKt.getFailedCrossPosts(response)));
                }, e -> {
                    displayGroup.status = timeLinePhoto.status = FAILED;
                    updateTimeline();
                });
    }

    /**
     * Text-post counterpart of sendPhoto, which also logs the post creation on success.
     */
    private Subscription sendPost(final TimeLinePost timeLinePost) {
        TimeLinePostContentEntry entry = timeLinePost.entry;
        Single<CreatePostResponse> request = rpcApi.createTimelinePost(entry.attrs.text, entry.attachments, timeLinePost.sharedToMap);
        Objects.requireNonNull(request, "source is null");
        Consumer<CreatePostResponse> onSuccess = response -> {
            Logbook.logCreatePost();
            timeLinePost.status = SENT;
            timeLinePost.id = response.getId();
            timeLinePost.rev = response.getRevision();
            pendingCrossPosts.onNext(new CrossPostAction(response.getId(),
                    TimelinePostResponseKt.getFailedCrossPosts(response)));
        };
        Consumer<Throwable> onError = throwable -> {
            timeLinePost.status = FAILED;
            updateTimeline();
        };
        // The request is consumed by an RxJava 3 observer whose disposable is handed back as a subscription.
        ConsumerSingleObserver<CreatePostResponse> observer = new ConsumerSingleObserver<>(onSuccess, onError);
        Objects.requireNonNull(observer, "observer is null");
        // A NullPointerException is rethrown unchanged, and fatal errors are rethrown by
        // throwIfFatal. Any other throwable is wrapped in a NullPointerException with it as cause.
        try {
            RxJavaInterop.toV3Single(request).subscribe(observer);
        } catch (NullPointerException ex) {
            throw ex;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(ex);
            throw npe;
        }
        // Unsubscribing the returned subscription disposes the observer, so neither callback runs
        // afterwards.
        return RxJavaInterop.toV1Subscription(observer);
    }

    private void updateTimeline() {
        // Makes getFakeUpdates and timeline() recompute from the current placeholders and edits.
        updates.onNext(NOTIFICATION);
    }

    public Observable<List<FailedAction>> getFakeUpdates() {
        // switchMap drops the list built for an earlier notification once a newer one arrives.
        return updates
                .switchMap(this::createFailedActions);
    }


    /**
     * The argument is ignored. Snapshots the placeholders and edits, and lists failed placeholders
     * before failed edits. For example, a failed photo group yields your_smth_couldnt_be_sent
     * filled with the lowercased photo string, with callbacks bound to that group.
     */
    public Observable<List<FailedAction>> createFailedActions(RxNotification unused) {
        List<AbstractTimeLineContentItem> fakeItems = new ArrayList<>(mFakeContentList);
        Observable<FailedAction> failedFakeItems = Observable
                .from(fakeItems)
                .filter(pendingNewPost -> pendingNewPost.status == FAILED)
                .map(pendingNewPost -> new FailedAction(
                        ctx.getString(R.string.your_smth_couldnt_be_sent,
                                ctx.getString(pendingNewPost instanceof TimeLineDisplayGroup
                                        ? R.string.photo
                                        : R.string.message
                                ).toLowerCase()),
                        () -> retry(pendingNewPost),
                        () -> cancel(pendingNewPost)));

        List<ContentEditAction> edits = new ArrayList<>(mEditsMap.values());
        Observable<FailedAction> failedEdits = Observable
                .from(edits)
                .filter(pendingEdit -> pendingEdit.status == FAILED)
                .map(pendingEdit -> new FailedAction(
                        ctx.getString(R.string.your_smth_couldnt_be_edited,
                                ctx.getString(pendingEdit.isPhoto
                                        ? R.string.photo
                                        : R.string.message
                                ).toLowerCase()),
                        () -> retry(pendingEdit),
                        () -> cancel(pendingEdit)));
        return Observable
                .concat(failedFakeItems, failedEdits)
                .toList();
    }

    public Observable<CrossPostAction> getPendingCrossPost() {
        // Only actions that still list at least one network reach subscribers.
        return pendingCrossPosts.filter(action -> !action.getNetworks().isEmpty());
    }

    public Observable<List<AbstractTimeLineContentItem>> timeline() {
        // Combining with updates re-emits the last real list whenever local state changes.
        // discardPendingItem runs per item before the merge.
        return Observable.combineLatest(timelineDataset.getUpdates()
                        .map(update -> update.getItems())
                        // real content arriving drops the pending items it replaces
                        .flatMap(items -> {
                            for (AbstractTimeLineContentItem item : items) {
                                discardPendingItem(item);
                            }
                            return Observable.just(items);
                        }),
                updates,
                (items, notification) -> items)
                .flatMap(this::mergeWithFakeContent);
    }

    public Observable<List<AbstractTimeLineContentItem>> mergeWithFakeContent(List<AbstractTimeLineContentItem> realContent){
        // Placeholders come first, so on an id clash the placeholder is kept. Items without an id
        // use themselves as the distinct key, so each unsent placeholder survives.
        return Observable.concat(
                Observable
                        .from(mFakeContentList)
                        .filter(fakeItem -> fakeItem != null),
                Observable.from(realContent))
                .distinct(contentItem -> contentItem.id != null ? contentItem.id : contentItem)
                .toList();
    }

    public void crossPostPendingPostTo(SocialNetwork network) {
        // Acts only when the latest action still lists this network. It sends a single-entry map,
        // then republishes the action without that network. For example, {A, B} crossed to A
        // leaves {B}; once the set is empty, getPendingCrossPost stops emitting it.
        CrossPostAction action = pendingCrossPosts.getValue();
        if (action != null && action.getNetworks().contains(network)) {
            Map<String, Boolean> networkMap = new HashMap<>();
            networkMap.put(network.name(), true);

            mGlobalSubscription.add(rpcApi.crossPost(action.getPostId(), networkMap)
                    .subscribe(response -> Timber.d("cross posted %s to %s", action.getPostId(), network),
                            throwable -> Timber.d("cross posting %s to %s failed", action.getPostId(), network)));
            EnumSet<SocialNetwork> remaining = EnumSet.copyOf(action.getNetworks());
            remaining.remove(network);

            pendingCrossPosts.onNext(new CrossPostAction(action.getPostId(), remaining));
        }
    }

    public void destroy() {
        // An RxJava 1 CompositeSubscription that has been unsubscribed also unsubscribes anything
        // added later. Sends started after this are cancelled at once.
        mGlobalSubscription.unsubscribe();
    }

    /**
     * The fake photo is wrapped in a one-entry display group; the group is what gets listed,
     * retried and cancelled.
     */
    public Subscription createPhoto(String text,
                                    List<Attachment> attachments,
                                    Map<String, Boolean> sharedTo ) {
        // Owner comes from the current attendee so the placeholder renders as the user's own.
        Attendee user = userAttendeeProvider.attendee();

        TimeLinePhoto timeLinePhoto = new TimeLinePhoto();
        timeLinePhoto.entry = new TimeLinePhotoContentEntry();
        timeLinePhoto.entry.createdAt = timeLinePhoto.entry.updatedAt = new Date();
        timeLinePhoto.entry.attrs = new TimeLinePhotoContentEntry.PhotoAttrs();
        timeLinePhoto.entry.attrs.title = text;
        timeLinePhoto.entry.attachments = attachments;
        timeLinePhoto.entry.owner = user;
        timeLinePhoto.entry.hidden = Hidden.shown();
        timeLinePhoto.fake = true;
        timeLinePhoto.status = SENDING;
        timeLinePhoto.sharedToMap = sharedTo;

        TimeLineDisplayGroup displayGroup = new TimeLineDisplayGroup(Arrays.asList(timeLinePhoto));
        displayGroup.status = SENDING;

        // Added and announced before sending, so the placeholder shows in SENDING state even if
        // the request finishes at once.
        addFake(displayGroup);
        Subscription subscription = sendPhoto(displayGroup);
        mGlobalSubscription.add(subscription);
        return subscription;
    }

    /**
     * Same flow as createPhoto, for a plain text post.
     */
    public Subscription createPost(String text,
                                   List<Attachment> attachments,
                                   Map<String, Boolean> sharedTo) {
        Attendee user = userAttendeeProvider.attendee();

        TimeLinePost timeLinePost = new TimeLinePost();
        timeLinePost.entry = new TimeLinePostContentEntry();
        timeLinePost.entry.createdAt = timeLinePost.entry.updatedAt = new Date();
        timeLinePost.entry.attrs = new TimeLinePostContentEntry.PostAttrs();
        timeLinePost.entry.attrs.text = text;
        timeLinePost.entry.attachments = attachments;
        timeLinePost.entry.owner = user;
        timeLinePost.entry.hidden = Hidden.shown();
        timeLinePost.fake = true;
        timeLinePost.status = SENDING;
        timeLinePost.sharedToMap = sharedTo;
        addFake(timeLinePost);
        Subscription subscription = sendPost(timeLinePost);
        mGlobalSubscription.add(subscription);
        return subscription;
    }

    public Subscription edit(String id,
                      String rev,
                      String text,
                      List<Attachment> attachments,
                      boolean isPhoto) {

        ContentEditAction editAction =
                new ContentEditAction(id, rev, SENDING, text, attachments, isPhoto);
        // Registered before sending, replacing any earlier edit for this id.
        mEditsMap.put(id, editAction);
        updateTimeline();

        Subscription subscription = editPostRequest(editAction);
        mGlobalSubscription.add(subscription);
        return subscription;
    }

    /**
     * Does not notify; timeline() picks up the change on its next emission.
     */
    public void removeFakePost(TimeLinePost post) {
        synchronized (mContentMonitor) {
            mFakeContentList.remove(post);
        }
        Timber.d("removed pending new post for %s", post.id);
    }

    /**
     * Fakes that have no id yet, because they are still sending or have failed, never match. Edits
     * are dropped when the server revision compares greater as a string, or the edit has none.
     */
    public void discardPendingItem(AbstractTimeLineContentItem pendingItem) {

        // Display groups are matched by the id of their first photo.
        if (pendingItem instanceof TimeLineDisplayGroup) {
            TimeLineDisplayGroup group = (TimeLineDisplayGroup) pendingItem;

            // Iterates a copy because matches are removed from mFakeContentList inside the
            // subscription.
            List<AbstractTimeLineContentItem> fakes = new ArrayList<>(mFakeContentList);
            Observable.from(fakes)
                    .ofType(TimeLineDisplayGroup.class)
                    .filter(fake -> fake.entry.get(0).id != null
                            && fake.entry.get(0).id.equals(group.entry.get(0).id))
                    .subscribe(fake -> {
                        synchronized (mContentMonitor) {
                            mFakeContentList.remove(fake);
                        }
                    });

            // Each photo in the group clears its own edit. For example, a photo with revision "b"
            // drops an edit at "a", since "b".compareTo("a") > 0.
            Observable
                    .from(group.entry)
                    .filter(photo -> {
                        ContentEditAction edit = mEditsMap.get(photo.id);
                        // An edit with no revision is dropped as soon as the photo arrives.
                        return edit != null && (edit.rev == null || photo.rev.compareTo(edit.rev) > 0);
                    })
                    .subscribe(photo -> {
                        mEditsMap.remove(photo.id);
                    });
        }
        // Posts follow the same rules, matched on the post's own id.
        if (pendingItem instanceof TimeLinePost) {
            TimeLinePost post = (TimeLinePost) pendingItem;

            List<AbstractTimeLineContentItem> fakes = new ArrayList<>(mFakeContentList);
            Observable.from(fakes)
                    .ofType(TimeLinePost.class)
                    .filter(fake -> fake.id != null && fake.id.equals(post.id))
                    .subscribe(this::removeFakePost);

            ContentEditAction edit = mEditsMap.get(post.id);
            if (edit != null && (edit.rev == null || post.rev.compareTo(edit.rev) > 0)) {
                mEditsMap.remove(post.id);
                Timber.d("removed pending edit for %s", post.id);
            }
        }
    }

    /**
     * Removes the placeholder in any state and notifies so it leaves both streams.
     */
    public void cancel(AbstractTimeLineContentItem contentItem) {
        synchronized (mContentMonitor) {
            mFakeContentList.remove(contentItem);
        }
        updateTimeline();
    }

    public void cancel(ContentEditAction failedEdit) {
        // Drops the failed edit so its retry/cancel entry disappears on the next notification.
        mEditsMap.remove(failedEdit.id);
        updateTimeline();
    }

    /**
     * Dispatches on type. It resets the status to SENDING and notifies before resending, so the
     * failure entry disappears. Any other type gets a plain BooleanSubscription and nothing is
     * sent.
     */
    public Subscription retry(Object object) {
        if (object instanceof TimeLinePost) {
            TimeLinePost pendingPost = (TimeLinePost) object;
            pendingPost.status = SENDING;
            updateTimeline();
            Subscription sub = sendPost(pendingPost);
            mGlobalSubscription.add(sub);
            return sub;
        }
        if (object instanceof TimeLineDisplayGroup) {
            TimeLineDisplayGroup pendingGroup = (TimeLineDisplayGroup) object;
            pendingGroup.status = SENDING;
            updateTimeline();
            Subscription sub = sendPhoto(pendingGroup);
            mGlobalSubscription.add(sub);
            return sub;
        }
        if (object instanceof ContentEditAction) {
            ContentEditAction failedEdit = (ContentEditAction) object;
            failedEdit.status = SENDING;
            updateTimeline();
            Subscription sub = editPostRequest(failedEdit);
            mGlobalSubscription.add(sub);
            return sub;
        }
        return new BooleanSubscription();
    }

    public ContentEditAction getContentEdit(String contentId) {
        // Returns null when no edit is pending for the id.
        return mEditsMap.get(contentId);
    }
}
