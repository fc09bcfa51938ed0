/*
 * Connects a BaseSessionFragment to its inflated layout. The constructor looks up each view by id
 * in source, stores it in the fragment's fields, and forwards clicks on four buttons to the
 * fragment's handlers. unbind undoes all of it by nulling those fields and removing the click
 * listeners. A binding serves one view lifetime: construct it once the layout exists and call
 * unbind exactly once, because a second call throws.
 */
package com.brivivel.android.app.fragments.schedule;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brivivel.android.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** ButterKnife's binding of {@link BaseSessionFragment} (as its annotation processor writes it). */
public class BaseSessionFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that is how a repeated unbind is detected.
   */
  private BaseSessionFragment target;

  /**
   * The four clickable views are kept here, apart from the fragment's fields, so unbind can still
   * remove their listeners after those fields are nulled.
   */
  private View reminderButton;
  private View watchButton;
  private View chatButton;
  private View registerButton;

  public BaseSessionFragment_ViewBinding(final BaseSessionFragment target, View source) {
    this.target = target;

    // Each required lookup fails with its quoted description when the id is missing from source,
    // so a layout that lacks any of these ids cannot be bound.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.session_title, "field 'vTitle'", TextView.class);
    target.vTime = Utils.findRequiredViewAsType(source, R.id.session_time, "field 'vTime'", TextView.class);
    target.vLocation = Utils.findRequiredViewAsType(source, R.id.session_location, "field 'vLocation'", TextView.class);
    target.vDescription = Utils.findRequiredViewAsType(source, R.id.session_description, "field 'vDescription'", TextView.class);
    // One lookup serves both the field and the click handler, and its description names both, so a
    // missing view reports both uses.
    View view = Utils.findRequiredView(source, R.id.session_reminder_button, "field 'vReminderButton' and method 'onReminderClick'");
    target.vReminderButton = Utils.castView(view, R.id.session_reminder_button, "field 'vReminderButton'", Button.class);
    reminderButton = view;
    // The listener captures target, so clicks reach the fragment bound here; the listener's base
    // class debounces repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReminderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.session_watch_button, "field 'vWatchButton' and method 'onWatchClick'");
    // There is no cast here: the watch and chat buttons are stored as plain View.
    target.vWatchButton = view;
    watchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWatchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.session_chat_button, "field 'vChatButton' and method 'onChatClick'");
    target.vChatButton = view;
    chatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatClick();
      }
    });
    target.vRegistrationLabel = Utils.findRequiredViewAsType(source, R.id.session_registration_label, "field 'vRegistrationLabel'", TextView.class);
    target.vTickets = Utils.findRequiredViewAsType(source, R.id.session_tickets, "field 'vTickets'", TextView.class);
    target.vPolls = Utils.findRequiredViewAsType(source, R.id.session_polls, "field 'vPolls'", TextView.class);
    view = Utils.findRequiredView(source, R.id.session_register_button, "field 'vRegisterButton' and method 'onRegisterClick'");
    target.vRegisterButton = Utils.castView(view, R.id.session_register_button, "field 'vRegisterButton'", Button.class);
    registerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
  }

  @Override
  public void unbind() {
    BaseSessionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind fails at the check above.
    this.target = null;

    target.toolbar = null;
    target.vTitle = null;
    target.vTime = null;
    target.vLocation = null;
    target.vDescription = null;
    target.vReminderButton = null;
    target.vWatchButton = null;
    target.vChatButton = null;
    target.vRegistrationLabel = null;
    target.vRegisterButton = null;
    target.vTickets = null;
    target.vPolls = null;

    // Removing the listeners drops the anonymous classes that still hold the fragment, so these
    // views no longer reach it after unbind.
    reminderButton.setOnClickListener(null);
    reminderButton = null;
    watchButton.setOnClickListener(null);
    watchButton = null;
    chatButton.setOnClickListener(null);
    chatButton = null;
    registerButton.setOnClickListener(null);
    registerButton = null;
  }
}
