/*
 * Represents a schedule session as a parcelable object with string-backed fields that its
 * accessors convert: the start and end strings parse to LocalDateTime on each call, and the zone
 * id in Settings parses to a ZoneId. Several list and map accessors return fixed empty values, and
 * get-prefixed methods delegate to their plain-named counterparts. writeToParcel and CREATOR must
 * handle the same fields in the same order.
 */
package com.brivivel.android.app.model.features.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A session of a schedule; its times are local to the schedule's zone ({@link Settings#zoneId()}). */
public class Session implements Parcelable {
    private String id;
    private String title;
    private String type;
    private String description;
    private String location;
    private String startTime;
    private String endTime;
    private String featureId;
    /**
     * track and speakers start as empty lists so createFromParcel can read into them in place.
     */
    private List<String> track = new ArrayList<>();
    private List<String> speakers = new ArrayList<>();
    private Settings settings;
    private List<WebStream> video = new ArrayList<>();
    private boolean chatClosed;

    public Session() {
    }

    public String id() { return id; }

    public String getId() { return id(); }

    public String title() { return title; }

    public String getTitle() { return title(); }

    public String type() { return type; }

    public String getType() { return type(); }

    /**
     * A null description comes back as an empty string.
     */
    public String description() { return description == null ? "" : description; }

    public String location() { return location; }

    /**
     * Parses the stored text in ISO-8601 local form (yyyy-MM-ddTHH:mm[:ss]) on every call, with no
     * zone; text in another form makes parse throw a DateTimeParseException.
     */
    public LocalDateTime startTime() { return LocalDateTime.parse(startTime); }

    public LocalDateTime endTime() { return LocalDateTime.parse(endTime); }

    public String getFeatureId() { return featureId; }

    public List<String> track() { return track; }

    public List<String> speakers() { return speakers; }

    public List<String> sponsoredBy() { return Collections.emptyList(); }

    public List<String> searchBy() { return Collections.singletonList(title()); }

    public Map<String, Double> priority() { return Collections.emptyMap(); }

    public Map<String, Double> getPriority() { return priority(); }

    public List<FileItem> files() { return Collections.emptyList(); }

    public List<FileItem> getFiles() { return files(); }

    public String getIconUrl() { return ""; }

    /**
     * Returns null, not an empty wrapper, when there is no video; otherwise the streams go into a
     * new list so the wrapper does not share this session's list.
     */
    public SessionStreamList video() { return video.isEmpty() ? null : new SessionStreamList(new ArrayList<>(video)); }

    public boolean chatClosed() { return chatClosed; }

    public Settings settings() { return settings; }

    /** The session's tracks, each named by its id. */
    public List<Track> getTrackList(Context context) {
        // Each track id becomes a Track with that id, in the same order; an empty track list gives
        // an empty result.
        List<Track> tracks = new ArrayList<>();
        for (String id : track()) {
            tracks.add(new Track(id));
        }
        return tracks;
    }

    public Builder toBuilder() { return new Builder(this); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(type);
        out.writeString(description);
        out.writeString(location);
        out.writeString(startTime);
        out.writeString(endTime);
        out.writeString(featureId);
        out.writeStringList(track);
        out.writeStringList(speakers);
        // Settings is flattened into its three fields here; createFromParcel rebuilds it from them
        // in the same order.
        out.writeString(settings.featureId);
        out.writeString(settings.zoneId);
        out.writeInt(settings.multiTracks ? 1 : 0);
        out.writeTypedList(video);
        out.writeInt(chatClosed ? 1 : 0);
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            Session session = new Session();
            session.id = in.readString();
            session.title = in.readString();
            session.type = in.readString();
            session.description = in.readString();
            session.location = in.readString();
            session.startTime = in.readString();
            session.endTime = in.readString();
            session.featureId = in.readString();
            // readStringList fills the list created with the new Session, so these fields must be
            // non-null before reading.
            in.readStringList(session.track);
            in.readStringList(session.speakers);
            // Java evaluates these three reads left to right, which matches the order
            // writeToParcel wrote the feature id, zone id and flag.
            session.settings = new Settings(in.readString(), in.readString(), in.readInt() != 0);
            in.readTypedList(session.video, WebStream.CREATOR);
            session.chatClosed = in.readInt() != 0;
            return session;
        }

        @Override
        public Session[] newArray(int size) { return new Session[size]; }
    };

    public static class Settings {
        private String featureId;
        private String zoneId;
        private boolean multiTracks;

        Settings() {
        }

        Settings(String featureId, String zoneId, boolean multiTracks) {
            this.featureId = featureId;
            this.zoneId = zoneId;
            this.multiTracks = multiTracks;
        }

        public String featureId() { return featureId; }

        /**
         * Parses the stored id on each call, e.g. "Europe/Paris" gives that region's zone; an
         * unknown id makes ZoneId.of throw.
         */
        public ZoneId zoneId() { return ZoneId.of(zoneId); }

        public boolean multiTracks() { return multiTracks; }
    }

    /** Makes sessions like this one. */
    public static class Builder {
        private final Session session;

        Builder(Session session) { this.session = session; }

        /**
         * Returns the very Session passed to the builder, not a copy.
         */
        public Session build() { return session; }
    }
}
