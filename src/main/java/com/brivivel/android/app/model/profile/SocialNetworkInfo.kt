package com.brivivel.android.app.model.profile

/** The account a network reports for the user. */
class SocialNetworkInfo(val userId: String?, val firstName: String?, val lastName: String?, val profileUrl: String?)
