/*
 * Gson fills each card from the feed's videos list. The fields with setters, such as nonce,
 * contentSessionID, eventTime, startTime, currentPlayPosition and cwPos, hold per-playback state.
 * Equality and hashing use only the id, so cards rebuilt from a parcel or a serialized list still
 * match the shared lists and the playlist-to-cards map.
 */
package com.alnerix.aquariumstv.shared.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * One video of the content feed. It travels as a Parcelable ("deepLinkVideo") and inside
 * Serializable lists ("playlistVideos"); both carry the card's JSON form.
 */
public class VideoCard implements Parcelable, Serializable {
    private String id;
    private String title;
    private String description;
    private String thumbnail;
    private String streamURL;
    /**
     * Whole seconds as text: adBreaksGenerate and showVideoStatistics parse it with
     * Integer.parseInt, so "90" works but "01:30" throws.
     */
    private String videoDuration;
    private String content_type;
    /**
     * Live cards get no Duration row and no mid-roll breaks.
     */
    private boolean is_live_streaming;
    private boolean use_hls;
    private List<ParentalControl> parental_control;
    private List<VideoCaption> captions;
    /**
     * Gson fills this LinkedHashMap in the feed's order, so showVideoStatistics lists the rows in
     * that order.
     */
    private LinkedHashMap<String, String> statistics;
    /**
     * When blank, shareVideo builds the link from the channel host and the id.
     */
    private String share_url;
    private String nonce;
    private String contentSessionID;
    private String eventTime;
    private String startTime;
    /**
     * Sent as the VIDEO_POSITION beacon macro.
     */
    private long currentPlayPosition;
    private long cwPos;

    public VideoCard() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getStreamURL() { return streamURL; }
    public void setStreamURL(String streamURL) { this.streamURL = streamURL; }
    public String getVideoDuration() { return videoDuration; }
    public void setVideoDuration(String videoDuration) { this.videoDuration = videoDuration; }
    public String getContent_type() { return content_type; }
    public boolean isIs_live_streaming() { return is_live_streaming; }
    public void setIs_live_streaming(boolean is_live_streaming) { this.is_live_streaming = is_live_streaming; }
    public boolean isUse_hls() { return use_hls; }
    public List<ParentalControl> getParental_control() { return parental_control; }
    public List<VideoCaption> getCaptions() { return captions; }
    public LinkedHashMap<String, String> getStatistics() { return statistics; }
    public String getShare_url() { return share_url; }
    public String getNonce() { return nonce; }
    public void setNonce(String nonce) { this.nonce = nonce; }
    public String getContentSessionID() { return contentSessionID; }
    public void setContentSessionID(String contentSessionID) { this.contentSessionID = contentSessionID; }
    public String getEventTime() { return eventTime; }
    public void setEventTime(String eventTime) { this.eventTime = eventTime; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public long getCurrentPlayPosition() { return currentPlayPosition; }
    public void setCurrentPlayPosition(long currentPlayPosition) { this.currentPlayPosition = currentPlayPosition; }
    public long getCwPos() { return cwPos; }
    public void setCwPos(long cwPos) { this.cwPos = cwPos; }

    /**
     * Cards are the same video when their ids match, so lists find a card by another instance.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof VideoCard && Objects.equals(id, ((VideoCard) o).id);
    }

    @Override
    public int hashCode() {
        // Hashing only the id keeps hashCode consistent with equals, and two cards with null ids
        // compare and hash as equal.
        return Objects.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes every non-transient field, so the parcel carries the whole card, captions
        // and statistics included.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<VideoCard> CREATOR = new Creator<VideoCard>() {
        @Override
        public VideoCard createFromParcel(Parcel in) {
            // Gson creates the instance with the no-argument constructor above, then fills it from
            // the string.
            return new Gson().fromJson(in.readString(), VideoCard.class);
        }

        @Override
        public VideoCard[] newArray(int size) {
            return new VideoCard[size];
        }
    };
}
