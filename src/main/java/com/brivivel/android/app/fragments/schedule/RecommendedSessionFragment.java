/*
 * Shows a recommended session with a bottom bar that lets the user discard the recommendation,
 * unless the session was already bookmarked when the fragment was created. Tapping the bar opens a
 * reason picker. Applying a reason reports it and shows a brief feedback dialog. After one second
 * it finishes the activity with RESULT_OK and the session id, so the caller can drop that session.
 * The bookmark state is read in onCreate and applied to the bar in onViewCreated, so that order
 * matters.
 */
package com.brivivel.android.app.fragments.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.util.Consumer;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivivel.android.app.R;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings;
import com.brivivel.android.app.widget.WrapContentDialog;

import common.core.app.ui.IconUtils;

/**
 * Fragment for displaying details of current session which is marked as recommended.
 */
public class RecommendedSessionFragment extends BaseSessionFragment {

    /**
     * Result extra key under which closeWithResult returns the discarded session's id.
     */
    private static final String EXTRA_SESSION_ID = "discarded_session";
    /**
     * Captured once in onCreate; bookmarking the session later does not change whether the discard
     * bar is shown.
     */
    private boolean wasBookmarkedOnStart = false;

    @BindView(R.id.recommendation_discard_bottom_bar)
    public View vBottomBar;

    /**
     * Kept as a field so the discard callback can dismiss it and so its apply button can be
     * disabled right after it is shown.
     */
    private MaterialDialog discardConfirmationDialog;

    private int bottomBarState;


    /**
     * Reached only after a reason has been applied; the caller receives RESULT_OK with sessionId
     * under EXTRA_SESSION_ID.
     */
    private void closeWithResult() {
        Intent result = new Intent();
        result.putExtra(EXTRA_SESSION_ID, sessionId);
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }


    @Override
    public int getLayoutResource() {
        return R.layout.fragment_recommended_session;
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wasBookmarkedOnStart = menuController.getSessionReminderController().isBookmarked(session);
    }

    @OnClick(R.id.recommendation_discard_bottom_bar)
    public void onDiscardClick() {
        final Context context = getContext();
        // Reports the discard with the chosen reason's key, then swaps the picker for the feedback
        // dialog.
        Consumer<RecommendedSessionDialogs.DiscardReason> discardSessionCallback = (reason) -> {
            mKeenHelper.reportRecommendationsDiscard(
                    "schedule-session", sessionId, sessionId,
                    "schedule-session",
                    session.settings().featureId(),
                    reason.key);

            discardConfirmationDialog.dismiss();

            final Dialog completeDialog = new WrapContentDialog(getContext(), R.layout.dialog_discard_recommendation_feedback);
            // Not cancelable so the feedback cannot be skipped; it dismisses itself after 1000 ms
            // and then finishes the activity.
            completeDialog.setCancelable(false);
            completeDialog.show();
            getView().postDelayed(() -> {
                completeDialog.dismiss();
                closeWithResult();
            }, 1000);
        };

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.discard_session_recommendation_question);
        RecommendedSessionDialogs.DiscardReason[] reasons = RecommendedSessionDialogs.DiscardReason.values();
        // Only the first five DiscardReason values are offered, in declaration order, so a
        // selected index maps straight back into reasons.
        String[] reasonTexts = new String[5];
        for (int i = 0; i < 5; i++) {
            reasonTexts[i] = context.getString(reasons[i].textRes);
        }
        builder.items(reasonTexts);
        // single choice without preselection; picking a reason enables the apply button
        builder.itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
            return true;
        });
        // Makes the selection callback fire on every tap, so the apply button is enabled as soon
        // as a reason is picked.
        builder.alwaysCallSingleChoiceCallback();
        // The selected index is used directly as an index into reasons, which works because apply
        // stays disabled until a choice is made.
        builder.onPositive((dialog, which) -> discardSessionCallback.accept(reasons[dialog.getSelectedIndex()]));
        builder.positiveText(R.string.apply);
        discardConfirmationDialog = builder.negativeText(android.R.string.cancel).show();

        // Disabled after show, once the button exists, so apply cannot run with nothing selected
        // (index -1).
        discardConfirmationDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hidden when the session was bookmarked at creation, so an already bookmarked session
        // offers no discard option.
        vBottomBar.setVisibility(wasBookmarkedOnStart ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setColors(AppearanceSettings.Colors colors) {
        super.setColors(colors);
        // Uses a close icon in the toolbar, tinted with the current colors.
        IconUtils.setToolbarIcons(colors, getContext(), R.drawable.ic_close, toolbar);
    }
}
