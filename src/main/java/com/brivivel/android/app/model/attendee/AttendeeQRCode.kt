package com.brivivel.android.app.model.attendee

/** One of an attendee's badge codes: the data the QR code holds, and what it is for. */
class AttendeeQRCode(val code: String, val title: String? = null)
