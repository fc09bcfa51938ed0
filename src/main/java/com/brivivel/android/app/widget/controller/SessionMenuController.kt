package com.brivivel.android.app.widget.controller

import javax.inject.Inject

/** The session page's menu actions: its bookmark (reminder) controller. */
class SessionMenuController @Inject constructor(val sessionReminderController: SessionReminderController)
