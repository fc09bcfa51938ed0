/*
 * Jackson picks an attachment's subtype from its "type" field, with "photo" giving
 * PhotoAttachment.
 */
package com.brivivel.android.app.model.timeline.attachment

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/** Something attached to a post. */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes(JsonSubTypes.Type(value = PhotoAttachment::class, name = "photo"))
abstract class Attachment

/**
 * Returns the first photo in list order, or null when there is none.
 */
fun List<Attachment>.firstPhoto(): PhotoAttachment? = filterIsInstance<PhotoAttachment>().firstOrNull()
