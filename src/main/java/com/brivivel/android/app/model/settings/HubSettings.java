package com.brivivel.android.app.model.settings;

/** The event's settings for its hub (timeline, attendees). */
public class HubSettings {
    public boolean recentBadges;
    /** The networks attendees may show on their profiles, by name. */
    public java.util.List<String> socialNetworks;
    /** Whether sessions have chats, their label, and the sessions whose chat is not shown. */
    public boolean sessionChats;
    public String sessionChatLabel;
    public java.util.List<String> hiddenSessionChats;
}
