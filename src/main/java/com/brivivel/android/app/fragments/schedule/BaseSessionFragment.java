/*
 * Renders a session passed in SessionParams: title, time range in the viewer's zone, location,
 * description, reminder, ticket registration, polls, and the stream and chat buttons. Three
 * presenters feed it: registration (with the reminder), tickets, and interactivity (chats and
 * polls). They are attached once the views are bound in onViewCreated and detached in
 * onDestroyView before ButterKnife unbinds. The session is read from the params in onCreate, so it
 * outlives view recreation. stream() decides from the session's video list whether the watch and
 * chat buttons can appear at all.
 */
package com.brivivel.android.app.fragments.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.brivivel.android.app.analytics.keen.KeenHelper;
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings;
import com.brivivel.android.app.widget.controller.SessionMenuController;
import com.yheriatovych.reductor.Cursor;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivivel.android.app.R;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.schedule.activity.SessionActivityDialogsKt;
import com.brivivel.android.app.fragments.schedule.stream.SessionStreamParams;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.SessionStreamList;
import com.brivivel.android.app.model.features.items.WebStream;
import com.brivivel.android.app.mvp.schedule.RegistrationSessionPresenter;
import com.brivivel.android.app.mvp.schedule.RegistrationSessionPresenterImpl;
import com.brivivel.android.app.mvp.schedule.RegistrationSession;
import com.brivivel.android.app.mvp.schedule.RegistrationStatus;
import com.brivivel.android.app.mvp.schedule.SessionInteractivityPresenter;
import com.brivivel.android.app.mvp.schedule.SessionInteractivityPresenterImpl;
import com.brivivel.android.app.mvp.schedule.SessionTicket;
import com.brivivel.android.app.mvp.schedule.SessionTicketsPresenter;
import com.brivivel.android.app.mvp.schedule.SessionTicketsPresenterImpl;
import com.brivivel.android.app.model.registration.RegistrationTicket;
import com.brivivel.android.app.model.timeline.quickpoll.Poll;
import com.brivivel.android.app.adapters.delegates.UIMappingExtensionsKt;
import java.util.ArrayList;
import java.util.List;
import com.brivivel.android.app.ui.navigation.ContentSwitcherCompatKt;
import com.brivivel.android.app.ui.navigation.ContentTypes;
import com.brivivel.android.app.ui.navigation.ParametrizedFragment;
import com.brivivel.android.app.ui.navigation.params.SessionParams;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Reminder;

import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import kotlin.Unit;

/** A session's page: its details, its reminder, and its stream and chat where it has a stream. */
public class BaseSessionFragment extends BaseAppFragment implements ParametrizedFragment, AppStageInjectable,
        RegistrationSessionPresenter.View, SessionTicketsPresenter.View, SessionInteractivityPresenter.View {
    /**
     * The start is shown with weekday, month, day and 24-hour time; the end with only HH:mm after
     * a dash.
     */
    private static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("EEE, MMM d, HH:mm");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    @Inject
    RegistrationSessionPresenterImpl registrationPresenter;
    @Inject
    SessionTicketsPresenterImpl ticketsPresenter;
    @Inject
    SessionInteractivityPresenterImpl interactivityPresenter;

    @Inject
    protected KeenHelper mKeenHelper;
    @Inject
    SessionMenuController menuController;
    @Inject
    Cursor<AppearanceSettings.Colors> colorsCursor;

    /**
     * Both fields are filled in onCreate from the params and read by every view callback below;
     * subclasses can reach them as well.
     */
    protected String sessionId;
    protected Session session;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.session_title)
    TextView vTitle;
    @BindView(R.id.session_time)
    TextView vTime;
    @BindView(R.id.session_location)
    TextView vLocation;
    @BindView(R.id.session_description)
    TextView vDescription;
    @BindView(R.id.session_reminder_button)
    Button vReminderButton;
    @BindView(R.id.session_watch_button)
    View vWatchButton;
    @BindView(R.id.session_chat_button)
    View vChatButton;
    @BindView(R.id.session_registration_label)
    TextView vRegistrationLabel;
    @BindView(R.id.session_register_button)
    Button vRegisterButton;
    @BindView(R.id.session_tickets)
    TextView vTickets;
    @BindView(R.id.session_polls)
    TextView vPolls;

    private Unbinder unbinder;
    private MaterialDialog chatClosedDialog;

    @Override
    public SessionParams getParams() {
        return ContentSwitcherCompatKt.fragmentParams(this);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_session;
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than in onViewCreated so it is set before any view code runs and stays
        // the same across view recreations.
        session = getParams().getSession();
        sessionId = session.id();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields annotated with BindView are null until this call, and everything below uses them.
        unbinder = ButterKnife.bind(this, view);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(v -> closeFragment());
        // Start and end are read in the schedule's zone and shown in the params zone when one is
        // given, otherwise in the schedule's zone. For example, 10:00 in a UTC+2 schedule viewed
        // with a UTC zone reads 08:00.
        ZoneId scheduleZone = session.settings().zoneId();
        ZoneId zone = getParams().getZone() != null ? getParams().getZone() : scheduleZone;
        vTitle.setText(session.title());
        vTime.setText(session.startTime().atZone(scheduleZone).withZoneSameInstant(zone).format(DAY_TIME) + " - "
                + session.endTime().atZone(scheduleZone).withZoneSameInstant(zone).format(TIME));
        vLocation.setText(session.location());
        vDescription.setText(session.description());
        // Without a web stream both buttons stay hidden. onSessionChatsUpdated repeats the stream
        // check, so it cannot bring the chat button back later.
        boolean hasStream = stream() != null;
        vWatchButton.setVisibility(hasStream ? View.VISIBLE : View.GONE);
        vChatButton.setVisibility(hasStream ? View.VISIBLE : View.GONE);
        // The presenters are attached only after binding and after the session is known, because
        // their callbacks write to the bound views.
        registrationPresenter.attachView(this, session, getParams().getTicketId());
        ticketsPresenter.attachView(this, sessionId, session.settings().featureId());
        interactivityPresenter.attachView(this, sessionId);
        // Only the cursor's current colors are applied here; a later change reaches the toolbar
        // only through another setColors call.
        setColors(colorsCursor.getState());
    }

    public void setColors(AppearanceSettings.Colors colors) {
        toolbar.setTitleTextColor(colors.text());
        toolbar.setBackgroundColor(colors.background());
    }

    @Override
    public void onDestroyView() {
        // Presenters are detached before unbind, so no callback lands on views ButterKnife has
        // released.
        registrationPresenter.detachView();
        ticketsPresenter.detachView();
        interactivityPresenter.detachView();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onReminderUpdated(@NonNull Reminder reminder) {
        // With Reminder.NONE the button offers to set a reminder. Any other value offers to remove
        // it, formatted with its minutes before the start.
        vReminderButton.setText(reminder == Reminder.NONE ? getString(R.string.set_reminder)
                : getString(R.string.remove_reminder, reminder.getMinutesBefore()));
    }

    @OnClick(R.id.session_reminder_button)
    void onReminderClick() {
        registrationPresenter.toggleReminder();
    }

    @Override
    public void onRegistrationEnabled(boolean enabled) {
        vRegistrationLabel.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Turning registration off hides the status label and the tickets list; the register
        // button's visibility is set only in onShowRegistrationInfo.
        vTickets.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** The session's status for the ticket; a ticket that may still change offers to add or take out the session. */
    @Override
    public void onShowRegistrationInfo(@NonNull RegistrationSession registrationSession, @NonNull RegistrationTicket ticket, boolean modifiable) {
        RegistrationStatus status = registrationSession.getStatus();
        vRegistrationLabel.setText(getString(R.string.ticket_status, ticket.getAttendeeName(),
                getString(UIMappingExtensionsKt.getLabel(status))));
        // The button shows only for a modifiable ticket whose session is open to register or
        // registered as optional. For example, REGISTERED_OPTIONAL on a modifiable ticket offers
        // to unregister, while any other registered status shows no button.
        boolean canChange = modifiable && (status.isAvailable() || status == RegistrationStatus.REGISTERED_OPTIONAL);
        vRegisterButton.setVisibility(canChange ? View.VISIBLE : View.GONE);
        // The text reads "register" while the status is available and "unregister" otherwise.
        // Given canChange, the second case is only ever visible for REGISTERED_OPTIONAL.
        vRegisterButton.setText(getString(status.isAvailable() ? R.string.session_register : R.string.session_unregister,
                ticket.getAttendeeName()));
    }

    @OnClick(R.id.session_register_button)
    void onRegisterClick() {
        registrationPresenter.modifyRegistration();
    }

    @Override
    public void onTicketsReceived(@NonNull List<SessionTicket> tickets) {
        List<String> statuses = new ArrayList<>();
        // One ticket_status line per ticket, with the attendee name and the label of that ticket's
        // session status, joined with commas. An empty list still sets the text, with an empty
        // join.
        for (SessionTicket ticket : tickets) {
            statuses.add(getString(R.string.ticket_status, ticket.getTicket().getAttendeeName(),
                    getString(UIMappingExtensionsKt.getLabel(ticket.getSession().getStatus()))));
        }
        vTickets.setText(getString(R.string.session_tickets, android.text.TextUtils.join(", ", statuses)));
    }

    /** The chat shows under the hub's label where the event shows session chats. */
    @Override
    public void onSessionChatsUpdated(boolean visible, @NonNull String label) {
        // The chat stays hidden without a stream, even when the hub shows session chats.
        vChatButton.setVisibility(visible && stream() != null ? View.VISIBLE : View.GONE);
        ((Button) vChatButton).setText(label);
    }

    @Override
    public void onPollsUpdated(@NonNull List<Poll> polls) {
        List<String> questions = new ArrayList<>();
        for (Poll poll : polls) {
            questions.add(poll.getQuestion());
        }
        // With no polls the view hides, but its text is still set, to an empty join.
        vPolls.setVisibility(polls.isEmpty() ? View.GONE : View.VISIBLE);
        vPolls.setText(getString(R.string.session_live_polls, android.text.TextUtils.join(", ", questions)));
    }

    @OnClick(R.id.session_watch_button)
    void onWatchClick() {
        // The watch button is visible only when stream() found a web stream for this fixed
        // session, so the stream passed here is that same one; the second argument is null.
        contentSwitcher().switchContent(ContentTypes.SESSION_STREAM, new SessionStreamParams(stream(), null));
    }

    /** The session's chat; a closed chat says so, and closing that dialog leaves the chat. */
    @OnClick(R.id.session_chat_button)
    void onChatClick() {
        // For a closed chat a dialog is built here, and showSessionChatClosed gets a callback that
        // dismisses it.
        if (session.chatClosed()) {
            // The show listener keeps the dialog once it is shown, because the builder alone gives
            // no handle that the callback below could dismiss.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(requireContext())
                    .showListener(dialog -> chatClosedDialog = (MaterialDialog) dialog);
            SessionActivityDialogsKt.showSessionChatClosed(builder, () -> {
                chatClosedDialog.dismiss();
                // A Kotlin function type returning Unit has to return Unit.INSTANCE when
                // implemented from Java.
                return Unit.INSTANCE;
            });
        }
    }

    @Nullable
    private WebStream stream() {
        // Returns the first WebStream among the session's video streams and skips other stream
        // kinds. No video, or no web stream, gives null, which keeps both watch and chat hidden.
        SessionStreamList video = session.video();
        if (video == null) return null;
        for (Object stream : video.getStreams()) {
            if (stream instanceof WebStream) return (WebStream) stream;
        }
        return null;
    }
}
