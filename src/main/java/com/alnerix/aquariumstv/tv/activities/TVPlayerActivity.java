/*
 * Plays one video card full-screen on a TV through ExoPlayer, with IMA ads, a media session and a
 * Cast receiver, and draws its own control overlay with a carousel of related videos below it.
 * onCreate reads the intent extras into videoPlaying, the ordered playlist map videos and
 * pageModel. onStart then builds the player and sends videoPlaying through showDisclaimer into
 * playVideo, which loads the media item and calls refreshPlayerUi. refreshPlayerUi calls
 * findNextVideo, which picks videoNext and reorders videos so the playlist being watched comes
 * first. Playback end, the next card and the error dialog all pass videoNext back through
 * showDisclaimer. The static player and videoPlaying are read by the nested listener, metadata
 * provider and cast callbacks, and releasePlayer sets player to null.
 */
package com.alnerix.aquariumstv.tv.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.media.PlaybackTransportControlGlue;

import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.shared.models.PageModel;
import com.alnerix.aquariumstv.shared.models.ParentalControl;
import com.alnerix.aquariumstv.shared.models.PlayList;
import com.alnerix.aquariumstv.shared.models.VideoCaption;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.shared.utils.DataOrganizer;
import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;
import com.alnerix.aquariumstv.shared.utils.GlobalVars;
import com.alnerix.aquariumstv.shared.utils.PALSdk;
import com.alnerix.aquariumstv.shared.utils.PlayerUtils;
import com.alnerix.aquariumstv.shared.utils.SendAnalytics;
import com.alnerix.aquariumstv.tv.dialogs.AlertDialogs;
import com.alnerix.aquariumstv.tv.dialogs.ErrorDialogs;
import com.alnerix.aquariumstv.tv.rowvideos.PlayerVideos;
import com.alnerix.aquariumstv.tv.utils.ColorCircleDrawable;
import com.alnerix.aquariumstv.tv.utils.FontStyles;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.media.MediaCommandCallback;
import com.google.android.gms.cast.tv.media.MediaException;
import com.google.android.gms.cast.tv.media.MediaLoadCommandCallback;
import com.google.android.gms.cast.tv.media.MediaManager;
import com.google.android.gms.cast.tv.media.MediaStatusModifier;
import com.google.android.gms.cast.tv.media.QueueUpdateRequestData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class TVPlayerActivity extends FragmentActivity {
    /**
     * Used as the tag of the media session built in initializePlayer.
     */
    private static final String TAG = "com.alnerix.aquariumstv.tv.activities.TVPlayerActivity";


    /**
     * Created first in onCreate. playVideo passes it the card when the ad model needs a nonce, and
     * the playback listener reports start and end to it.
     */
    PALSdk palSdk;
    /**
     * Player UI variables starts
     */
    PlayerView playerView;
    FrameLayout playerVideos;
    /**
     * Guideline fractions that split the screen between the controls and the carousel. 0.95 leaves
     * almost nothing for the carousel and is used when carousels are off. 0.55 is used when focus
     * moves down into the carousel and the top controls are hidden. 0.85 is used when a key brings
     * the controls back while carousels are shown.
     */
    public static float controlsGLInvisible = .95f, controlsGLPercentHidden = .55f, controlsGLPercentShown = .85f;
    ConstraintLayout custom_playback;
    Guideline controlVideoSeparator;
    /**
     * Cleared by playVideo and set on the first STATE_READY, so the start time and the PAL
     * playback start are sent once for each loaded video, not after every rebuffer.
     */
    boolean alreadyStarted;
    /**
     * Five seconds in milliseconds, used both as the player's seek back and forward step and by
     * fastForwardRewind.
     */
    final int PLAY_INCREMENT = 5000;
    TextView exo_position, nextVideoTitle, nextVideoDuration, playNext, exo_duration, videoPlayingTitle, topButtonToolTip;
    ImageView nextVideoThumbnail;
    public ImageButton pauseBtn, playBtn, subtitles, myListBtn;
    public ImageButton videoInfo, replayVideo;
    ProgressBar exo_buffering;
    DefaultTimeBar exo_progress;
    LinearLayout topControls, nextVideoCard, videoTimingContainer, liveVideoView;
    /**
     * Holds whether playback was running when a details dialog opened, so closing the dialog
     * resumes only a video that was playing before.
     */
    boolean videoIsPlaying;
    ImageView playerWaterMark;
    ConstraintLayout playerDialog, videoDetailsDialog;
    ImageView exitDetailsDialog;

    /**
     * Keys are the ad break points made by adBreaksGenerate for the loaded video. A value turns
     * true once updateProgressBar has reported that break, so each break is reported at most once
     * per load.
     */
    Map<String, Boolean> adBreakTracks = new HashMap<>();
    /**
     * ends
     */

    /**
     * other variables
     */
    public static VideoCard videoPlaying;
    /**
     * Picked by findNextVideo. It is played when the next card is clicked, when playback ends, and
     * from the retry choice of the stream error dialog.
     */
    private VideoCard videoNext;
    /** The card videoNext was found for; the lists are already turned for it. */
    private VideoCard nextFoundFor;
    /**
     * Built at the end of onCreate and read by initializePlayer when it builds the media source
     * factory, so it must exist before onStart runs.
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * Static and null between releasePlayer and the next initializePlayer; onResume tests it to
     * decide whether to rebuild.
     */
    public static ExoPlayer player;
    private ImaAdsLoader imaAdsLoader;
    private MediaSessionCompat mMediaSession;
    private PlaybackStateListener playbackStateListener;
    private MyMediaMetadataProvider mMediaMetadataProvider;
    private PlaybackTransportControlGlue<LeanbackPlayerAdapter> mTransportControlGlue;
    private MediaSessionConnector mMediaSessionConnector;
    /**
     * Caption chosen for the current video. It is set from getActiveVideoCaption(-1) on load,
     * changed by the subtitle buttons, set to null by the Off button, and read to check the
     * matching button when the subtitle dialog opens.
     */
    private VideoCaption activeVideoCaption;
    /**
     * The order of the adds in onCreate fixes the indexes 0 to 3 that the focus listener uses to
     * pick each tooltip text.
     */
    public ArrayList<ImageButton> topButtons = new ArrayList<>();
    ArrayList<PlayList> categories;
    private PlayList searchedCategory;
    /**
     * A LinkedHashMap whose insertion order is the playlist order of the carousel.
     * reorderVideoList replaces it with a new map whose first key is the current playlist, and
     * refreshPlayerUi hands it to the PlayerVideos fragment.
     */
    private LinkedHashMap<PlayList, List<VideoCard>> videos = new LinkedHashMap<>();
    PageModel pageModel;
    private CastReceiverContext castReceiverContext;
    /**
     * variables ends
     */


    long currentVideoPos;
    List<VideoCard> myListPlayListVideos;
    /**
     * Start values built from white. resolveColor replaces both when a menu bar is configured, and
     * every focus listener reads the fields when it fires.
     */
    private int hoverColor = GlobalFuncs.getColorWithOpacity("#ffffff", 50);
    private int textColor = GlobalFuncs.getColorWithOpacity("#ffffff", 0);
    final int opacityLevel = 50;
    /**
     * updateProgressBar posts this runnable again for itself, so one call keeps a loop of about
     * one tick per second going on the main handler until the player is idle, ended or gone.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgressBar();
        }
    };
    /**
     * Main looper handler for the progress loop and the delayed hiding of the controller after a
     * load.
     */
    final Handler handler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init palsdk
        palSdk = new PALSdk(this);

        //player options
        GlobalFuncs.changeToRTL(this);
        // The layout must be set before the findViewById calls below, or each of them returns
        // null.
        setContentView(R.layout.tv_activity_player);
        playerView = findViewById(R.id.tv_player_view);
        custom_playback = findViewById(R.id.custom_playback);
        playerVideos = findViewById(R.id.playerVideos);

        exo_position = findViewById(R.id.exo_position);
        nextVideoTitle = findViewById(R.id.nextVideoTitle);
        nextVideoDuration = findViewById(R.id.nextVideoDuration);
        nextVideoThumbnail = findViewById(R.id.nextVideoThumbnail);
        playNext = findViewById(R.id.playNext);
        nextVideoCard = findViewById(R.id.nextVideoCard);
        exo_duration = findViewById(R.id.exo_duration);
        liveVideoView = findViewById(R.id.liveVideoView);
        videoTimingContainer = findViewById(R.id.videoTimingContainer);
        exo_progress = findViewById(R.id.exo_progress);
        exo_buffering = findViewById(R.id.exo_buffering);
        playBtn = findViewById(R.id.exo_play);
        pauseBtn = findViewById(R.id.exo_pause);
        videoPlayingTitle = findViewById(R.id.videoPlayingTitle);
        topControls = findViewById(R.id.topControls);
        playerWaterMark = findViewById(R.id.playerWaterMark);
        controlVideoSeparator = findViewById(R.id.controlVideoSeparator);
        playerDialog = findViewById(R.id.playerDialog);
        videoInfo = findViewById(R.id.videoInfo);
        replayVideo = findViewById(R.id.replayVideo);
        subtitles = findViewById(R.id.subtitles);
        myListBtn = findViewById(R.id.myListBtn);
        // The My List button is made visible only when the feature is on; otherwise it keeps the
        // visibility set in the layout.
        if (GlobalVars.myListEnabled) myListBtn.setVisibility(View.VISIBLE);
        topButtonToolTip = findViewById(R.id.topButtonToolTip);

        exitDetailsDialog = findViewById(R.id.exitDetailsDialog);
        videoDetailsDialog = findViewById(R.id.videoDetailsDialog);
        // The details dialog starts hidden; openCloseDialog is the only place that shows it.
        videoDetailsDialog.setVisibility(View.GONE);

        // Runs before any tinting below, because the spinner filter and the first setTint calls
        // read hoverColor and textColor straight away.
        resolveColor();

        topButtons.add(videoInfo);
        topButtons.add(replayVideo);
        topButtons.add(subtitles);
        topButtons.add(myListBtn);

        // player button focus handling
        GlobalFuncs.focusToView(exo_progress, videoInfo, KeyEvent.KEYCODE_DPAD_UP);

        GlobalFuncs.focusToView(videoInfo, null, KeyEvent.KEYCODE_DPAD_UP);
        GlobalFuncs.focusToView(replayVideo, null, KeyEvent.KEYCODE_DPAD_UP);
        GlobalFuncs.focusToView(subtitles, null, KeyEvent.KEYCODE_DPAD_UP);

        GlobalFuncs.focusToView(videoInfo, replayVideo, KeyEvent.KEYCODE_DPAD_UP);

        GlobalFuncs.focusToView(myListBtn, null, KeyEvent.KEYCODE_DPAD_RIGHT);
        GlobalFuncs.focusToView(replayVideo, subtitles, KeyEvent.KEYCODE_DPAD_RIGHT);
        GlobalFuncs.focusToView(subtitles, myListBtn, KeyEvent.KEYCODE_DPAD_RIGHT);
        GlobalFuncs.focusToView(replayVideo, myListBtn, KeyEvent.KEYCODE_DPAD_RIGHT);

        GlobalFuncs.focusToView(replayVideo, videoInfo, KeyEvent.KEYCODE_DPAD_LEFT);
        GlobalFuncs.focusToView(subtitles, replayVideo, KeyEvent.KEYCODE_DPAD_LEFT);
        GlobalFuncs.focusToView(myListBtn, subtitles, KeyEvent.KEYCODE_DPAD_LEFT);
        GlobalFuncs.focusToView(myListBtn, replayVideo, KeyEvent.KEYCODE_DPAD_LEFT);

        FontStyles.setFontArimoBold(Color.WHITE, this, exo_position, false);
        FontStyles.setFontArimoBold(Color.WHITE, this, videoPlayingTitle, false);
        FontStyles.setFontArimoBold(Color.WHITE, this, nextVideoTitle, false);
        FontStyles.setFontArimoBold(Color.WHITE, this, nextVideoDuration, false);
        FontStyles.setFontArimoBold(Color.WHITE, this, playNext, false);
        FontStyles.setFontArimoBold(Color.WHITE, this, exo_duration, false);

        // The controller stays hidden while an ad plays; dispatchKeyEvent also swallows keys
        // during ads.
        playerView.setControllerHideDuringAds(true);
        playerView.setControllerAutoShow(true);
        PlayerUtils.configureSubtitleView(playerView);

        // With carousels turned off the guideline is pushed to 0.95, so the controls take nearly
        // the whole screen.
        if (!GlobalVars.graphics.isShow_carousels())
            controlVideoSeparator.setGuidelinePercent(controlsGLInvisible);

        playBtn.setBackground(new ColorCircleDrawable(GlobalVars.playPauseBtnColor));
        pauseBtn.setBackground(new ColorCircleDrawable(GlobalVars.playPauseBtnColor));

        // Play gets the first focus, so the D-pad starts on the transport controls.
        playBtn.requestFocus();
        exo_buffering.getIndeterminateDrawable().setColorFilter(hoverColor, PorterDuff.Mode.MULTIPLY);

        setPlayPauseFocus(playBtn);
        setPlayPauseFocus(pauseBtn);
        // The bar is recolored only for videos that are not live; updateControls hides the bar for
        // live streams anyway.
        exo_progress.setOnFocusChangeListener((view, hasFocus) -> {
            if (videoPlaying != null && videoPlaying.isIs_live_streaming()) return;
            if (hasFocus) {
                exo_progress.setPlayedColor(hoverColor);
                exo_progress.setScrubberColor(hoverColor);
            } else {
                exo_progress.setPlayedColor(textColor);
                exo_progress.setScrubberColor(textColor);
            }
        });

        topButtonToolTip.setTextColor(hoverColor);
        FontStyles.setFontArimoBold(Color.WHITE, this, topButtonToolTip, false);
        // Each top button is tinted textColor at rest and hoverColor on focus, and shows a tooltip
        // chosen by its index in topButtons. Case 3 reads My List membership when focus arrives,
        // which is why dispatchKeyEvent fires this listener again after toggling the list.
        for (ImageButton button : topButtons) {
            DrawableCompat.setTint(button.getDrawable(), textColor);
            button.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    DrawableCompat.setTint(button.getDrawable(), hoverColor);
                    switch (topButtons.indexOf(button)) {
                        case 0:
                            topButtonToolTip.setText("Video Info");
                            break;
                        case 1:
                            topButtonToolTip.setText("Replay");
                            break;
                        case 2:
                            topButtonToolTip.setText("Subtitles");
                            break;
                        case 3:
                            if (PlayerUtils.inMyList(videoPlaying))
                                topButtonToolTip.setText("Remove From My List");
                            else topButtonToolTip.setText("Add To My List");
                    }
                } else {
                    DrawableCompat.setTint(button.getDrawable(), textColor);
                    topButtonToolTip.setText(null);
                }
            });
        }
        DrawableCompat.setTint(exitDetailsDialog.getDrawable(), textColor);
        exitDetailsDialog.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                DrawableCompat.setTint(exitDetailsDialog.getDrawable(), hoverColor);
            } else {
                DrawableCompat.setTint(exitDetailsDialog.getDrawable(), textColor);
            }
        });
        // Replay seeks to the start only for videos that are not live, since a live stream has no
        // fixed start to return to.
        replayVideo.setOnClickListener(view -> {
            if (!videoPlaying.isIs_live_streaming()) player.seekTo(0);
        });

        // Reports the current video as ended with reason VIDEO_NEXT before the next one goes
        // through the age check, so the end report still sees the old player position.
        nextVideoCard.setOnClickListener(view -> {
            PlayerUtils.sendVideoEnd(GlobalVars.reasonVideoEnd.VIDEO_NEXT, player, videoPlaying, pageModel);
            showDisclaimer(videoNext);
        });
        // A focused card is drawn white with black text; losing focus returns it to transparent
        // with white text.
        nextVideoCard.setOnFocusChangeListener((view, hasFocus) -> {
            if (nextVideoCard.isFocused()) {
                nextVideoCard.setBackgroundColor(Color.WHITE);
                playNext.setTextColor(Color.BLACK);
                nextVideoTitle.setTextColor(Color.BLACK);
            } else {
                nextVideoCard.setBackgroundColor(Color.TRANSPARENT);
                playNext.setTextColor(Color.WHITE);
                nextVideoTitle.setTextColor(Color.WHITE);
            }
        });
        // With carousels on, D-pad down from the next card shrinks the controls to the 0.55 split
        // and hides the top row. The key is consumed; any other key goes on to normal handling.
        nextVideoCard.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (GlobalVars.graphics.isShow_carousels() && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                controlVideoSeparator.setGuidelinePercent(controlsGLPercentHidden);
                topControls.setVisibility(View.GONE);
                return true;
            }
            return false;
        });

        if(GlobalVars.graphics != null && GlobalVars.isLTR) {
            playNext.setTextDirection(View.TEXT_DIRECTION_RTL);
        }


        // Reads GlobalVars.graphics without a null check, so the graphics settings must be loaded
        // before this screen opens.
        loadWaterMark();
        nextVideoCard.setBackgroundColor(Color.TRANSPARENT);
        // Fills videoPlaying and videos here, so onStart can hand videoPlaying to showDisclaimer
        // right after it builds the player.
        loadPlayerVideoContents();

        dataSourceFactory = new DefaultDataSourceFactory(this, GlobalVars.USER_AGENT);
        TVHome.stopHandler();
    }

    public void onStart() {
        super.onStart();

        try {
            // A new player, ads loader and media session are built on every start, matching the
            // releasePlayer call in onStop.
            initializePlayer();
            if (mMediaSession != null) {
                mMediaSession.setActive(true);
            }
            // Starts playback of the intent's video, or asks for confirmation first when it is
            // age-restricted.
            showDisclaimer(videoPlaying);
        } catch (Exception e) {
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }

    public void onResume() {
        super.onResume();
        SendAnalytics.trackScreens(this);

        try {
            hideSystemUi();
            // Rebuilds the player only when none exists, for example when onStart threw. In that
            // case the video is played directly without the age check.
            if (player == null) {
                initializePlayer();
                playVideo(videoPlaying);
            }
            // Restores the position saved in onPause. If onPause saved 42000 ms, the video that
            // onStart reloaded is moved back to 42 seconds.
            if (currentVideoPos > 0) {
                player.seekTo(currentVideoPos);
            }
        } catch (Exception e) {
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SendAnalytics.trackScreens(this);

        try {
            // The position is saved before pausing, so onResume can seek back to the same place.
            currentVideoPos = player.getCurrentPosition();
            player.pause();

        } catch (Exception e) {
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // An end report with reason BACK_CLICK is sent only when playback had moved past zero;
        // then the player and session are torn down.
        if (player.getCurrentPosition() > 0) {
            PlayerUtils.sendVideoEnd(GlobalVars.reasonVideoEnd.BACK_CLICK, player, videoPlaying, pageModel);
        }

        releasePlayer();
    }

    public void onDestroy() {
        super.onDestroy();
        // releasePlayer checks player for null, so after onStop has run the player part is skipped
        // here.
        releasePlayer();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While an ad plays every key is consumed, so neither the overlay nor the player reacts
        // until the ad listener clears the flag.
        if (adIsPlaying) return true;

        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Back is handled in order. An open details dialog closes first, then a visible
                // controller is hidden. Without a home screen, an exit prompt is shown. Otherwise
                // the player is stopped and released and the activity finishes.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (videoDetailsDialog.getVisibility() == View.VISIBLE) {
                        openCloseDialog(false, 0);
                        return true;
                    }
                    if (playerView.isControllerVisible()) {
                        playerView.hideController();
                    } else if (!GlobalVars.hasHomeScreen) {
                        // Only the Yes choice gets a callback here, and it stops, releases and
                        // finishes only while a player exists.
                        AlertDialogs.showOptionMessage(this, null, "Are you sure you want to exit?", "No", "Yes", null, () -> {
                            if (player != null) {
                                player.stop();
                                player.release();
                                finish();
                            }
                        });
                    } else {
                        if (player != null) {
                            player.stop();
                            player.release();
                        }
                        finish();
                    }
                    // Consumed, so its release does not leave the player through onBackPressed too.
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (videoInfo.hasFocus()) {
                        openCloseDialog(true, 1);
                    } else if (subtitles.hasFocus()) {
                        openCloseDialog(true, 2);
                    } else if (exitDetailsDialog.hasFocus()) {
                        openCloseDialog(false, 0);
                    } else if (myListBtn.hasFocus()) {
                        // Toggles My List membership, then refreshPlayerUi redraws the add or
                        // remove icon and the focus listener is fired by hand so the tooltip shows
                        // the new action.
                        if (PlayerUtils.inMyList(videoPlaying)) {
                            PlayerUtils.deleteFromMyList(videoPlaying);
                        } else {
                            PlayerUtils.addToMyList(videoPlaying);
                        }
                        refreshPlayerUi();
                        myListBtn.getOnFocusChangeListener().onFocusChange(myListBtn, true);
                    }
                } else {
                    // The first other key pressed while the controller is hidden only brings the
                    // overlay back: the guideline is set, the top row shown and focus put on play
                    // or pause. Play is requested last, so it wins if both are visible. The key is
                    // consumed so it does not also act on the player.
                    if (!playerView.isControllerVisible()) {
                        if(GlobalVars.graphics.isShow_carousels()) {
                            controlVideoSeparator.setGuidelinePercent(controlsGLPercentShown);
                        } else {
                            controlVideoSeparator.setGuidelinePercent(controlsGLInvisible);

                        }
                        topControls.setVisibility(View.VISIBLE);
                        if (pauseBtn.getVisibility() == View.VISIBLE) pauseBtn.requestFocus();
                        if (playBtn.getVisibility() == View.VISIBLE) playBtn.requestFocus();

                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
                            pauseBtn.performClick();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
        // All keys not consumed above go to the normal dispatch, where the player view and focused
        // views handle them.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Set by the ad event listener when an ad starts and cleared when it completes, is skipped, or
     * fails.
     */
    boolean adIsPlaying;

    /**
     * Opening saves the playing state, pauses, and swaps the control overlay for the dialog.
     * buttonPressed picks which content is built: 1 for details, 2 for subtitles. Closing puts
     * focus back on pause, restores the overlay and resumes only if videoIsPlaying was true.
     */
    void openCloseDialog(boolean isActive, int buttonPressed) {
        if (isActive) {
            videoIsPlaying = player.isPlaying();
            player.pause();
            custom_playback.setVisibility(View.GONE);
            videoDetailsDialog.setVisibility(View.VISIBLE);
            switch (buttonPressed) {
                case 1:
                    loadVideoDetailsDialog();
                    break;
                case 2:
                    loadVideoSubtitlesDialog();
                    break;
            }
        } else {
            pauseBtn.requestFocus();
            custom_playback.setVisibility(View.VISIBLE);
            videoDetailsDialog.setVisibility(View.GONE);
            if (videoIsPlaying) player.play();
        }
    }


    /**
     * Fills the next video card only when no graphics settings are loaded or carousels are on. A
     * duration that does not parse, or a null videoNext, throws and is logged, leaving the card as
     * it was.
     */
    private void showNextVideo() {
        try {
            if (GlobalVars.graphics == null || GlobalVars.graphics.isShow_carousels()) {
                nextVideoCard.setVisibility(View.VISIBLE);
                nextVideoTitle.setText(videoNext.getTitle());

                nextVideoDuration.setVisibility(View.GONE);
                // The duration is taken as whole seconds and shown only when above zero. A live
                // card then replaces it with the red live label.
                if (videoNext.getVideoDuration() != null && Integer.parseInt(videoNext.getVideoDuration()) > 0) {
                    nextVideoDuration.setVisibility(View.VISIBLE);
                    nextVideoDuration.setText(GlobalFuncs.getDurationString(Integer.parseInt(videoNext.getVideoDuration()), false));
                    nextVideoDuration.setBackgroundColor(Color.parseColor("#000000"));
                }

                if (videoNext.isIs_live_streaming()) {
                    nextVideoDuration.setVisibility(View.VISIBLE);
                    nextVideoDuration.setText(R.string.live);
                    nextVideoDuration.setBackgroundColor(Color.parseColor("#FF0000"));
                }
                GlobalFuncs.loadImage(videoNext.getThumbnail(), this, nextVideoThumbnail);
            }
        } catch (Exception e) {
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }


    private void initializePlayer() {
        // Maps IMA ad events to analytics codes sent on new SendAnalytics threads. Besides sending
        // codes, the only things it does are setting adIsPlaying and hiding the controller when an
        // ad starts.
        AdEvent.AdEventListener adEventListener = adEvent -> {
            switch (adEvent.getType()) {
                case AD_BREAK_FETCH_ERROR:
                    new SendAnalytics("33", videoPlaying, pageModel).start();
                    break;
                case CONTENT_PAUSE_REQUESTED:
                    new SendAnalytics("22", videoPlaying, pageModel).start();
                    new SendAnalytics("43", videoPlaying, pageModel).start();
                    break;
                case CONTENT_RESUME_REQUESTED:
                    new SendAnalytics("21", videoPlaying, pageModel).start();
                    break;
                case AD_BREAK_STARTED:
                    new SendAnalytics("43", videoPlaying, pageModel).start();
                    break;
                case STARTED:
                    // adIsPlaying gates dispatchKeyEvent. It is cleared on COMPLETED,
                    // ALL_ADS_COMPLETED, SKIPPED or an ad error.
                    adIsPlaying = true;
                    playerView.hideController();
                    new SendAnalytics("27", videoPlaying, pageModel).start();
                    break;
                case COMPLETED:
                    adIsPlaying = false;
                    new SendAnalytics("28", videoPlaying, pageModel).start();
                    break;
                case SKIPPED:
                    adIsPlaying = false;
                    break;
                case ALL_ADS_COMPLETED:
                    new SendAnalytics("44", videoPlaying, pageModel).start();
                    adIsPlaying = false;
                case TAPPED:
                case ICON_TAPPED:
                case CLICKED:
                case CUEPOINTS_CHANGED:
                case LOADED:
                case RESUMED:
                case PAUSED:
            }
        };
        // Any ad error clears adIsPlaying, so key handling comes back even when an ad never
        // completes.
        AdErrorEvent.AdErrorListener adErrorListener = adErrorEvent -> {
            adIsPlaying = false;
            Log.e("Error", "Ads", adErrorEvent.getError());
        };

        // One loader serves every ad tag. With setPlayAdBeforeStartPosition(true), an ad break
        // placed before the start position still plays when playback begins later in the video, as
        // with a continue-watching seek.
        imaAdsLoader = new ImaAdsLoader.Builder(this).setAdEventListener(adEventListener).setPlayAdBeforeStartPosition(true).setAdErrorListener(adErrorListener).build();

        // The ads loader provider ignores the ad tag URI and always returns the same imaAdsLoader;
        // ads are drawn over playerView.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory).setAdsLoaderProvider(adTagUri -> imaAdsLoader).setAdViewProvider(playerView);

        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        // Arguments are the minimum buffer, the maximum buffer, the buffer needed to start playing
        // and the buffer needed to resume after a rebuffer, all in milliseconds: 50 s, 50 s, 1.5 s
        // and 5 s.
        builder.setBufferDurationsMs(50000, 50000, 1500, 5000);

        // Assigning the static field here replaces any earlier player. releasePlayer must have run
        // before, or the old instance stays unreleased.
        player = new ExoPlayer.Builder(this).setLoadControl(builder.build()).setSeekBackIncrementMs(PLAY_INCREMENT).setSeekForwardIncrementMs(PLAY_INCREMENT).setMediaSourceFactory(mediaSourceFactory).build();
        playerView.setPlayer(player);
        imaAdsLoader.setPlayer(player);

        playbackStateListener = new PlaybackStateListener();
        // The listener keeps the progress loop, the control layout, analytics and auto-advance to
        // the next video in step with the player state.
        player.addListener(playbackStateListener);

        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
        // Video is scaled to fit with cropping, and the view keeps the aspect ratio, so frames are
        // letterboxed rather than stretched.
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        // Media session: the player's state and the playing video's metadata for controllers and
        // the cast receiver.
        mMediaSession = new MediaSessionCompat(this, TAG);
        mMediaSessionConnector = new MediaSessionConnector(mMediaSession);
        mMediaMetadataProvider = new MyMediaMetadataProvider();
        // The provider reads the static videoPlaying each time metadata is asked for, so after a
        // new load it reports the new card without being rebuilt.
        mMediaSessionConnector.setMediaMetadataProvider(mMediaMetadataProvider);
        mMediaSessionConnector.setPlayer(player);

        // Cast Receiver
        castReceiverContext = CastReceiverContext.getInstance();
        if (castReceiverContext != null) {

            MediaManager mediaManager = castReceiverContext.getMediaManager();
            mediaManager.setSessionCompatToken(mMediaSession.getSessionToken());
            mediaManager.setMediaLoadCommandCallback(new MyMediaLoadCommandCallback());
            mediaManager.setMediaCommandCallback(new MyMediaCommandCallback());
            // Adds a fixed custom data object to every media status sent to senders; a parse
            // failure only prints a stack trace.
            mediaManager.setMediaStatusInterceptor(mediaStatusWriter -> {
                try {
                    mediaStatusWriter.setCustomData(new JSONObject("{myData: 'CustomData'}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }

    }


    /**
     * Tears down in dependency order: the listener is removed, the ads loader is detached and
     * released, the view lets go of the player, and then the player is released and set to null.
     * The media session and the cast token are then released or cleared, each only when present.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                player.removeListener(playbackStateListener);
                imaAdsLoader.setPlayer(null);
                imaAdsLoader.release();
                playerView.setPlayer(null);
                player.release();
                player = null;
            }
            if (mMediaSession != null) {
                mMediaSession.release();
            }
            if (castReceiverContext != null) {
                MediaManager mediaManager = castReceiverContext.getMediaManager();
                mediaManager.setSessionCompatToken(null);
            }

        } catch (Exception e) {
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }


    private void hideSystemUi() {
        // Full-screen immersive flags: status and navigation bars are hidden, and stay hidden
        // after a swipe brings them back for a moment.
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    /**
     * Loads the same video again after a first error. playVideo clears hasTriedHls, so the flag is
     * set afterwards and stays true for the retried load; a second error then shows the error
     * dialog.
     */
    void tryHls() {
        playVideo(videoPlaying);
        hasTriedHls = true;
    }

    public void playVideo(VideoCard securedVideo) {
        // A null card, for example from a cast load without media info, loads nothing and leaves
        // the current playback running.
        if (securedVideo == null) return;

        playerView.hideController();

        // A card without a content session id gets the current epoch time in milliseconds as one,
        // so one id covers every retry of the same card.
        if (!GlobalFuncs.hasValue(securedVideo.getContentSessionID())) {
            securedVideo.setContentSessionID(String.valueOf(new Date().getTime()));
        }

        // When a non-default ad SDK is configured and the card has no nonce yet, the card goes to
        // the PAL SDK for a nonce and nothing is loaded in this call.
        if(GlobalVars.adModel != null && !GlobalVars.adModel.getSdk_type().equals("default") && !GlobalFuncs.hasValue(securedVideo.getNonce())) {
            palSdk.generateAdNonce(securedVideo);
            return;
        }

        // Timing stays hidden until STATE_READY, when updateControls shows timing or the live
        // label.
        videoTimingContainer.setVisibility(View.GONE);
        MediaItem mediaItem = PlayerUtils.buildMediaItem(this, securedVideo, false);
        List<String> adBreaks = GlobalFuncs.adBreaksGenerate(securedVideo);
        // Ad break tracking is reset before the media item takes the same break list, so old
        // breaks are never reported against the new video.
        configAdBreakTracks(adBreaks);
        mediaItem = PlayerUtils.configAdMediaItem(adBreaks, mediaItem, securedVideo, pageModel);
        // resetPosition true starts the new item from zero, unless the continue-watching seek
        // below moves it.
        player.setMediaItem(mediaItem, true);

        GlobalFuncs.setNPAW(this, player, securedVideo);

        // A positive continue-watching position is applied before prepare, so loading begins there
        // instead of at zero.
        if (securedVideo.getCwPos() > 0) {
            player.seekTo(securedVideo.getCwPos());
        }

        player.prepare();
        player.setPlayWhenReady(true);
        // Cleared so the next STATE_READY counts as the start of this video.
        alreadyStarted = false;
        // videoPlaying is assigned only after the media item is set. The caption lookup,
        // refreshPlayerUi and the audio artwork below read the field, so they must come after this
        // line.
        videoPlaying = securedVideo;

        activeVideoCaption = getActiveVideoCaption(-1);
        refreshPlayerUi();
        // Hidden again after 100 ms, because the controller can auto-show while the new item
        // prepares.
        handler.postDelayed(() -> playerView.hideController(), 100);
        hasTriedHls = false;
        videoPlaying.setStartTime(String.valueOf(Calendar.getInstance().getTime()));

        configAudioUI();
    }

    /**
     * For audio cards the thumbnail becomes the player's artwork. The image is fetched on a
     * one-thread executor and set on the main thread. shutdown lets the queued task finish and
     * then ends the thread.
     */
    public void configAudioUI() {
        if(videoPlaying.getContent_type() != null && videoPlaying.getContent_type().equals("audio")) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                Drawable artwork = GlobalFuncs.drawableFromUrl(videoPlaying.getThumbnail());
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    playerView.setDefaultArtwork(artwork);
                });
            });
            executor.shutdown();
        }
    }

    /**
     * Called on every STATE_READY. The live flag on the card is overwritten from the player's
     * current window, which must be both dynamic and live. Live cards show the live label and hide
     * the progress bar and timing; other cards show both.
     */
    public void updateControls(VideoCard transitVideo) {
        videoTimingContainer.setVisibility(View.VISIBLE);
        transitVideo.setIs_live_streaming(player.isCurrentWindowDynamic() && player.isCurrentWindowLive());

        videoPlayingTitle.setText(transitVideo.getTitle() != null ? transitVideo.getTitle() : "");
        // The duration is read as whole seconds; a value that is not numeric throws out of this
        // method.
        if (GlobalFuncs.hasValue(transitVideo.getVideoDuration()))
            exo_duration.setText(GlobalFuncs.getDurationString(Integer.parseInt(transitVideo.getVideoDuration()), false));
        if (transitVideo.isIs_live_streaming()) {
            liveVideoView.setVisibility(View.VISIBLE);
            videoTimingContainer.setVisibility(View.GONE);
            exo_progress.setVisibility(View.GONE);
        } else {
            exo_progress.setVisibility(View.VISIBLE);
            liveVideoView.setVisibility(View.GONE);
            videoTimingContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Adds focus tinting to a play or pause button. With carousels on, D-pad down moves focus into
     * the carousel container, moves the guideline to the 0.55 split and hides the top row,
     * consuming the key.
     */
    private void setPlayPauseFocus(ImageButton playerBtn) {
        playerBtn.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                DrawableCompat.setTint(playerBtn.getDrawable(), hoverColor);
            } else {
                DrawableCompat.setTint(playerBtn.getDrawable(), textColor);
            }
        });
        playerBtn.setOnKeyListener((v, keyCode, event) -> {
            if (GlobalVars.graphics.isShow_carousels() && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                playerVideos.requestFocus();
                controlVideoSeparator.setGuidelinePercent(controlsGLPercentHidden);
                topControls.setVisibility(View.GONE);
                return true;
            }
            return false;
        });
    }

    /**
     * Reads the intent extras. video_to_play is an id looked up through DataOrganizer. If the
     * categories give any playlist contents, those build videos; otherwise videos starts as a copy
     * of the global map. A non-empty search keyword then adds the search playlist.
     */
    private void loadPlayerVideoContents() {
        Bundle extras = getIntent().getExtras();
        categories = (ArrayList<PlayList>) extras.getSerializable("categories");
        pageModel = extras.getParcelable("pageModel");
        String videoId = extras.getString("video_to_play");
        videoPlaying = DataOrganizer.getAVideoContent(videoId);
        activeVideoCaption = getActiveVideoCaption(-1);
        List<PlayList> categoryContents = GlobalFuncs.getCategoryContents(categories);
        if (categoryContents.size() > 0) videos = new LinkedHashMap<>(GlobalFuncs.getPlaylistVideos(categoryContents));
        else videos = new LinkedHashMap<>(GlobalVars.videos);
        searchKeyWord = extras.getString("searchKeyWord");
        if (searchKeyWord != null && !searchKeyWord.isEmpty()) loadSearchVideos();
    }


    private String searchKeyWord;

    /**
     * Matches every known video whose title contains the keyword, ignoring case, and adds the
     * results to videos as a playlist named after the search. The first menu page titled home then
     * supplies its container and categories, which replace categories and are merged into videos.
     * The loop stops at the first home page even when it has no container.
     */
    public void loadSearchVideos() {
        List<VideoCard> searchResults = Stream.of(GlobalVars.allVideos)
                .filter(p -> p.getTitle().toLowerCase().contains(searchKeyWord.toLowerCase()))
                .collect(Collectors.toList());
        if (searchResults == null) return;
        searchedCategory = new PlayList();
        searchedCategory.setName("Search Results for " + searchKeyWord);
        videos.put(searchedCategory, new ArrayList(searchResults));
        for (PageModel page : GlobalVars.menus.keySet()) {
            if (page.getMenu_title().equalsIgnoreCase("home")) {
                PlayList container = GlobalFuncs.getContainer(page.getPage_id());
                if (container != null) {
                    List<PlayList> categories = GlobalFuncs.getContainerCategories(container);
                    ArrayList<PlayList> allCategories = new ArrayList<>();
                    allCategories.add(container);
                    allCategories.addAll(categories);
                    this.categories = allCategories;
                    List<PlayList> categoriesContainer = GlobalFuncs.getCategoryContents(allCategories);
                    videos.putAll(GlobalFuncs.getPlaylistVideos(categoriesContainer));
                }
                break;
            }
        }
    }


    /**
     * Loads the watermark when an image is set. The permanent value is a number of milliseconds: a
     * negative value hides the mark at once, zero keeps it, and for example 5000 hides it after
     * five seconds.
     */
    void loadWaterMark() {
        if (!GlobalFuncs.hasValue(GlobalVars.graphics.getWatermark_image())) return;
        GlobalFuncs.loadImage(GlobalVars.graphics.getWatermark_image(), this, playerWaterMark);
        if (!GlobalFuncs.checkString(GlobalVars.graphics.getWatermark_player_permanent()).isEmpty()) {
            int time = Integer.parseInt(GlobalVars.graphics.getWatermark_player_permanent());
            if (time < 0) playerWaterMark.setVisibility(View.GONE);
            else if (time > 0) {
                new Handler().postDelayed(() -> playerWaterMark.setVisibility(View.GONE), time);
            }
        }
    }


    /**
     * With carousels off only the guideline is reset and nothing else changes. Otherwise the
     * subtitle button follows whether captions exist, the next video and the My List icon are
     * updated, and the carousel fragment is rebuilt.
     */
    public void refreshPlayerUi() {
        if (GlobalVars.graphics != null && !GlobalVars.graphics.isShow_carousels()) {
            controlVideoSeparator.setGuidelinePercent(controlsGLInvisible);
            return;
        }

        if (videoPlaying.getCaptions() != null && videoPlaying.getCaptions().size() > 0) {
            subtitles.setVisibility(View.VISIBLE);
        } else {
            subtitles.setVisibility(View.GONE);
        }

        // A refresh of the same card (My List, a retry) keeps its next video.
        if (nextFoundFor != videoPlaying) findNextVideo();
        nextFoundFor = videoPlaying;
        showNextVideo();

        if (PlayerUtils.inMyList(videoPlaying)) {
            myListBtn.setImageResource(R.drawable.ic_baseline_remove_circle_24);
        } else {
            myListBtn.setImageResource(R.drawable.ic_baseline_add_circle_24);
        }
        // The fragment is rebuilt from scratch with the current order of videos, so after
        // findNextVideo the carousel starts with the playlist being watched.
        playerVideos.removeAllViews();
        PlayerVideos playerVideosFrag = new PlayerVideos(playBtn, pauseBtn, videos, pageModel, topControls, controlVideoSeparator);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.playerVideos, playerVideosFrag);
        ft.commit();
    }

    /**
     * Static retry flag. playVideo clears it, tryHls sets it, and onPlayerError reads it to choose
     * between a retry and the error dialog.
     */
    public static boolean hasTriedHls = false;

    /**
     * Moves five seconds only while the result stays between zero and the duration. For example,
     * at 3000 ms a rewind would give -2000 and is skipped. An unknown duration is a large negative
     * constant, so a forward seek is then always skipped.
     */
    private void fastForwardRewind(boolean isForward) {
        try {
            long currentPos = player.getCurrentPosition();
            if (isForward) {
                if (currentPos + PLAY_INCREMENT <= player.getDuration()) {
                    player.seekTo(currentPos + PLAY_INCREMENT);
                }
            } else {
                if (currentPos - PLAY_INCREMENT >= 0) {
                    player.seekTo(currentPos - PLAY_INCREMENT);
                }
            }
        } catch (Exception e) {
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * Only the first parental control entry is checked. When its title is 18, a dialog asks first:
     * Go back finishes the activity and Continue plays the card. Every other case, null included,
     * goes straight to playVideo, which ignores null.
     */
    public void showDisclaimer(VideoCard transitVideo) {
        try {
            if (transitVideo != null && transitVideo.getParental_control() != null && transitVideo.getParental_control().size() > 0) {
                ParentalControl pc = transitVideo.getParental_control().get(0);
                if (pc.getTitle() != null && pc.getTitle().equals("18")) {
                    AlertDialogs.showOptionMessage(this, "DISCLAIMER", getResources().getString(R.string.disclaimer), "Go back", "Continue", this::finish, () -> playVideo(transitVideo));
                } else {
                    playVideo(transitVideo);
                }
            } else {
                playVideo(transitVideo);
            }
        } catch (Exception e) {
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * Builds a fresh details view each time, replaces whatever the dialog held before, and puts
     * focus on the close icon so back or center can leave it.
     */
    void loadVideoDetailsDialog() {
        View view = getLayoutInflater().inflate(R.layout.player_video_details, null, false);
        LinearLayout videoStatisticsHolder = view.findViewById(R.id.videoStatisticsHolder);
        GlobalFuncs.showVideoStatistics(this, videoPlaying, videoStatisticsHolder);
        ImageView thumbnailView = view.findViewById(R.id.thumbnailImage);
        GlobalFuncs.loadImage(videoPlaying.getThumbnail(), this, thumbnailView);
        TextView videoTitle = view.findViewById(R.id.videoTitle);
        videoTitle.setText(videoPlaying.getTitle());
        TextView videoDesc = view.findViewById(R.id.videoDesc);
        videoDesc.setText(videoPlaying.getDescription());
        playerDialog.removeAllViews();
        exitDetailsDialog.requestFocus();
        playerDialog.addView(view);
    }

    /**
     * Lists at most one caption, the first with source language en, and then an Off entry. Off is
     * checked unless the active caption matches a button id. The dialog content is replaced only
     * when the list got a child, which happens only when the video has captions.
     */
    void loadVideoSubtitlesDialog() {
        try {
            View view = getLayoutInflater().inflate(R.layout.player_subtitles, null, false);
            LinearLayout subtitleList = view.findViewById(R.id.subtitleList);
            view.findViewById(R.id.subtitleDivider).setBackgroundColor(textColor);

            if (videoPlaying.getCaptions() != null) {
                RadioGroup radioGroup = new RadioGroup(this);
                radioGroup.setFocusable(true);
                for (VideoCaption caption : videoPlaying.getCaptions()) {
                    if (caption.getSrclang().equals("en")) {
                        RadioButton button = subtitleBtn(caption);
                        radioGroup.addView(button);
                        break;
                    }
                }

                VideoCaption hideCaptionAction = new VideoCaption();
                hideCaptionAction.setLabel("Off");
                RadioButton button = subtitleBtn(hideCaptionAction);
                // The Off entry's id is the caption count, one past the last caption index, so its
                // click can be told apart from a real caption.
                button.setId(videoPlaying.getCaptions().size());
                radioGroup.addView(button);
                radioGroup.setOrientation(RadioGroup.VERTICAL);
                subtitleList.addView(radioGroup);

                RadioButton checkedBtn = (RadioButton) radioGroup.getChildAt(radioGroup.getChildCount() - 1);
                if(activeVideoCaption != null) {
                    // button ids are the caption indexes
                    int activeId = videoPlaying.getCaptions().indexOf(activeVideoCaption);
                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        if (radioGroup.getChildAt(i).getId() == activeId) {
                            checkedBtn = (RadioButton) radioGroup.getChildAt(i);
                        }
                    }
                }
                checkedBtn.setChecked(true);
                checkedBtn.requestFocus();
            }
            if (subtitleList.getChildCount() > 0) {
                playerDialog.removeAllViews();
                playerDialog.addView(view);
            }
        } catch (Exception e) {
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * Builds one radio row whose id is the caption's index in the video's caption list. The caller
     * replaces the id for the Off entry. A click with the Off id hides the subtitle view and
     * clears the active caption; any other id selects the caption at that index.
     */
    RadioButton subtitleBtn(VideoCaption caption) {

        RadioButton button = new RadioButton(this);
        button.setTextAppearance(this, R.style.Widget_Leanback_Row_Header);
        button.setTransformationMethod(null);
        button.setText(caption.getLabel());
        button.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        button.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        button.setTextColor(textColor);
        button.setFocusable(true);
        button.setId(videoPlaying.getCaptions().indexOf(caption));
        button.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                button.setTextColor(hoverColor);
                button.setHighlightColor(hoverColor);
            } else {
                button.setTextColor(textColor);
                button.setHighlightColor(textColor);
            }
        });
        button.setOnClickListener(view -> {
            if (button.getId() == videoPlaying.getCaptions().size()) {
                playerView.getSubtitleView().setVisibility(View.INVISIBLE);
                PlayerUtils.toggleSubtitles(playerView, true);
                activeVideoCaption = null;
            } else {
                activeVideoCaption = videoPlaying.getCaptions().get(button.getId());
                PlayerUtils.toggleSubtitles(playerView, false);
            }
        });

        return button;
    }

    private VideoCard convertLoadRequestToMovie(MediaLoadRequestData mediaLoadRequestData) {
        // A missing request or missing media info gives null, which playVideo ignores.
        if (mediaLoadRequestData == null) {
            return null;
        }
        MediaInfo mediaInfo = mediaLoadRequestData.getMediaInfo();
        if (mediaInfo == null) {
            return null;
        }
        String contentId = mediaInfo.getContentId();
        // The stream URL falls back to the content id when the sender gave no URL.
        String contentUrl = mediaInfo.getContentUrl() != null ? mediaInfo.getContentUrl() : contentId;
        MediaMetadata metadata = mediaInfo.getMetadata();

        VideoCard movie = new VideoCard();
        movie.setId(contentId);
        movie.setStreamURL(contentUrl);
        // In seconds, as the feed gives it; an unknown duration (-1 ms) gives "0".
        movie.setVideoDuration(String.valueOf(mediaInfo.getStreamDuration() / 1000));
        if (metadata != null) {
            // Title and description come from the title and subtitle keys; the first image, when
            // there is one, becomes the thumbnail.
            movie.setTitle(metadata.getString(MediaMetadata.KEY_TITLE));
            movie.setDescription(metadata.getString(MediaMetadata.KEY_SUBTITLE));
            if (metadata.hasImages()) {
                movie.setThumbnail(String.valueOf(metadata.getImages().get(0).getUrl()));
            }
        }
        return movie;
    }

    /**
     * Looks for the current card in the search playlist first, then in the playlist DataOrganizer
     * gives for it. The next card is the one after it. Past the end it takes the first card of the
     * following playlist in map order, wrapping to the first playlist. With keys [A,B] and the
     * card at index 2 of a three-card A, the result is B's first card. When the card is not found,
     * index -1 gives that playlist's first card.
     */
    public void findNextVideo() {
        try {
            PlayList videoPlaylist = searchedCategory;
            List<VideoCard> categoryVideos;
            int index = videoIndexInPlaylist(videoPlaylist);
            if (index < 0) {
                videoPlaylist = DataOrganizer.getVideoPlaylist(videoPlaying);
                index = videoIndexInPlaylist(videoPlaylist);
            }
            // If the chosen playlist has no entry in videos, videoNext keeps its old value and
            // nothing is reordered.
            categoryVideos = videos.get(videoPlaylist);
            List<PlayList> categories = new ArrayList(videos.keySet());
            if (categoryVideos != null) {
                int videoIndex = index + 1;
                int playListIndex = categories.indexOf(videoPlaylist);
                PlayList oldPlaylist = null;
                if (videoIndex >= categoryVideos.size()) {
                    playListIndex++;
                    if (playListIndex >= categories.size()) {
                        playListIndex = 0;
                    }

                    oldPlaylist = videoPlaylist;
                    videoIndex = 0;
                    videoPlaylist = categories.get(playListIndex);
                }
                categoryVideos = videos.get(videoPlaylist);
                videoNext = categoryVideos.get(videoIndex);
                categoryVideos = videos.get(videoPlaylist);
                reorderVideoList(videoPlaylist, categoryVideos, oldPlaylist);
            }
        } catch (Exception e) {
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }



    /**
     * Matches by id, not by object, and returns the position of the first match. It returns -1
     * when the playlist is null, has no entry in videos, or does not hold the current card.
     */
    public int videoIndexInPlaylist(PlayList videoPlaylist) {
        if (videoPlaylist != null) {
            List<VideoCard> categoriedVideos = videos.get(videoPlaylist);
            if (categoriedVideos != null) {
                for (VideoCard video : categoriedVideos) {
                    if (video.getId().equals(videoPlaying.getId())) {
                        return categoriedVideos.indexOf(video);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Rotates the playlist so videoNext is first. When videoNext is at index 1, the head is
     * dropped and videoPlaying is added at the end. Otherwise everything before videoNext moves to
     * the end: [v0,v1,v2,v3] with next v2 becomes [v2,v3,v0,v1]. Index 0 gives an empty sublist
     * and no change.
     */
    public void reorderVideoList(PlayList videoPlaylist, List<VideoCard> categoriedVideos, PlayList oldPlayList) {
        int videoNewIndex = categoriedVideos.indexOf(videoNext);
        if (videoNewIndex == 1) {
            categoriedVideos.remove(0);
            categoriedVideos.add(videoPlaying);
        } else {
            List<VideoCard> extraCurrentPlaylistVideo = new ArrayList<>(categoriedVideos.subList(0, videoNewIndex));
            // removeAll drops every equal element, so a card listed twice before videoNext ends up
            // only in the appended block.
            categoriedVideos.removeAll(extraCurrentPlaylistVideo);
            categoriedVideos.addAll(extraCurrentPlaylistVideo);
        }

        LinkedHashMap<PlayList, List<VideoCard>> reorderedVideos = new LinkedHashMap<>(videos.size());
        // oldPlayList is non-null only when findNextVideo wrapped into another playlist. The
        // playlists up to and including the old one are moved to the end of the map. With keys
        // [P0,P1,P2,P3], old P1 and new P2, the map becomes [P2,P3,P0,P1].
        if (oldPlayList != null) {
            List<PlayList> playlists = new ArrayList<>(videos.keySet());
            int index = playlists.indexOf(oldPlayList);
            if (index > 0) {
                Map<PlayList, List<VideoCard>> previous = new LinkedHashMap<>();
                for (int i = 0; i <= index && index < playlists.size(); i++) {
                    PlayList trPlaylist = playlists.get(i);
                    previous.put(trPlaylist, videos.get(trPlaylist));
                }

                // remove previous playlist required to update
                for (PlayList trPlayList : previous.keySet()) {
                    videos.remove(trPlayList);
                }

                for (Map.Entry<PlayList, List<VideoCard>> trVideos : previous.entrySet()) {
                    videos.put(trVideos.getKey(), trVideos.getValue());
                }
            } else {
                // When the old playlist is first in the map (or not in it), only that playlist is
                // moved to the end.
                List<VideoCard> categoriedVideosExtra = videos.get(oldPlayList);
                videos.remove(oldPlayList);
                videos.put(oldPlayList, categoriedVideosExtra);
            }
        }

        // The target playlist is taken out and put first in a new map, followed by the rest in
        // their current order. The field then points at the new map, so callers must read videos
        // again rather than keep the old reference.
        videos.remove(videoPlaylist);
        reorderedVideos.put(videoPlaylist, categoriedVideos);
        reorderedVideos.putAll(videos);
        videos = reorderedVideos;
    }


    /**
     * With -1 it returns the first caption whose source language is en, or the first caption if
     * none is. Any other index returns the caption at that position. It returns null when the
     * video has no captions.
     */
    VideoCaption getActiveVideoCaption(int index) {
        if (videoPlaying.getCaptions() != null && videoPlaying.getCaptions().size() > 0) {
            if (index == -1) {
                for (VideoCaption caption : videoPlaying.getCaptions()) {
                    if (caption.getSrclang().equals("en")) return caption;
                    index = 0;
                }
            }
            return videoPlaying.getCaptions().get(index);
        }
        return null;
    }


    /**
     * Shows a toast for each queue update, and another with the jump value when one is given, then
     * leaves the update to the default handling.
     */
    private class MyMediaCommandCallback extends MediaCommandCallback {

        @Override
        public Task<Void> onQueueUpdate(String mediaCommandName,
                                        QueueUpdateRequestData queueUpdateRequestData) {
            Toast.makeText(TVPlayerActivity.this, "onQueueUpdate()", Toast.LENGTH_SHORT).show();
            if (queueUpdateRequestData.getJump() != null) {
                Toast.makeText(TVPlayerActivity.this,
                        "onQueueUpdate(): Jump = " + queueUpdateRequestData.getJump(),
                        Toast.LENGTH_SHORT).show();
            }

            return super.onQueueUpdate(mediaCommandName, queueUpdateRequestData);
        }
    }

    /**
     * Receives commands that should load media into the player and starts playback.
     */
    private class MyMediaLoadCommandCallback extends MediaLoadCommandCallback {

        /**
         * A null request fails at once with a LOAD_FAILED media error. Otherwise the work runs
         * through Tasks.call on the main thread, so playVideo can touch views. After the card is
         * loaded, the status is updated from the request, queue-next is marked as supported and no
         * ad as playing, and the status is broadcast. The returned request completes the sender's
         * load.
         */
        @Override
        public Task<MediaLoadRequestData> onLoad(String senderId,
                                                 MediaLoadRequestData mediaLoadRequestData) {
            if (mediaLoadRequestData == null) {
                return Tasks.forException(new MediaException(
                        new MediaError.Builder()
                                .setDetailedErrorCode(MediaError.DetailedErrorCode.LOAD_FAILED)
                                .setReason("INVALID_REQUEST")
                                .build()));
            }
            return Tasks.call(() -> {
                playVideo(convertLoadRequestToMovie(mediaLoadRequestData));
                MediaManager manager = castReceiverContext.getMediaManager();
                manager.setDataFromLoad(mediaLoadRequestData);
                MediaStatusModifier statusModifier = manager.getMediaStatusModifier();
                statusModifier
                        .setMediaCommandSupported(MediaStatus.COMMAND_QUEUE_NEXT, true)
                        .setIsPlayingAd(false);

                manager.broadcastMediaStatus();
                return mediaLoadRequestData;
            });
        }
    }


    /**
     * Static, so it reads only the static videoPlaying. It returns empty metadata when no video is
     * set.
     */
    static class MyMediaMetadataProvider
            implements MediaSessionConnector.MediaMetadataProvider {

        public MediaMetadataCompat getMetadata(Player player) {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            if (videoPlaying != null) {

                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, videoPlaying.getTitle());

                builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, videoPlaying.getTitle());

                builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, videoPlaying.getDescription());

                builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, videoPlaying.getStreamURL());

                builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, videoPlaying.getThumbnail());
            }

            return builder.build();
        }

    }

    // Reacts to playback state changes and player errors; updates the UI components
    private class PlaybackStateListener implements Player.Listener {
        /**
         * Every state change restarts the progress loop. READY refreshes the control layout each
         * time but reports the start only once per load. ENDED sends the end reports, deletes the
         * continue-watching entry and moves on to videoNext through the age check.
         */
        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            updateProgressBar();
            switch (playbackState) {
                case Player.STATE_READY:
                    updateControls(videoPlaying);
                    if (!alreadyStarted) {
                        videoPlaying.setStartTime(String.valueOf(Calendar.getInstance().getTime()));
                        palSdk.sendPlaybackStart();
                        alreadyStarted = true;
                    }
                    break;
                case Player.STATE_ENDED:
                    PlayerUtils.sendVideoEnd(GlobalVars.reasonVideoEnd.VIDEO_END, player, videoPlaying, pageModel);
                    palSdk.sendPlaybackEnd();
                    PlayerUtils.deleteCw(videoPlaying);
                    showDisclaimer(videoNext);
                    break;
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            // A resume is reported only when the position is past zero or the stream is live, so
            // the first play of a video on demand from zero sends nothing here. Every pause
            // request is reported.
            if (playWhenReady) {
                if (player.getCurrentPosition() > 0 || videoPlaying.isIs_live_streaming()) {
                    new SendAnalytics("21", videoPlaying, pageModel).start();
                }
            } else {
                new SendAnalytics("22", videoPlaying, pageModel).start();
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), error);
            if (!hasTriedHls) tryHls();
            else {
                if (GlobalFuncs.isPlayerDirectChannel()) {
                    ErrorDialogs.showVideoStreamError(TVPlayerActivity.this, () -> {
                        System.exit(1);
                    }, () -> {
                        showDisclaimer(videoNext);
                    });
                } else
                    ErrorDialogs.showVideoStreamError(TVPlayerActivity.this, TVPlayerActivity.this::finish, () -> {
                        showDisclaimer(videoNext);
                    });

                new SendAnalytics("30", videoPlaying, pageModel).start();
                if (player.getCurrentPosition() > 0) {
                    PlayerUtils.sendVideoEnd(GlobalVars.reasonVideoEnd.PLAYER_ERROR, player, videoPlaying, pageModel);
                }
            }
        }
    }

    /**
     * Checks each unreported ad break against the current second and reports it once when they
     * match. It then posts itself again: while playing, the next tick is aimed at the next whole
     * second, and paused or buffering states tick every 1000 ms. Idle, ended or no player stops
     * the loop.
     */
    private void updateProgressBar() {
        long position = player == null ? 0 : player.getCurrentPosition();

        for (Map.Entry<String, Boolean> breaks : this.adBreakTracks.entrySet()) {
            long positionInSec = position / 1000;
            // Compares whole seconds, so a break is caught only when a tick falls inside its
            // second, which the roughly one-second loop aims to do.
            if (GlobalFuncs.convertToSec(breaks.getKey()) == positionInSec) {
                if (!breaks.getValue()) {
                    adBreakTracks.put(breaks.getKey(), true);
                    new SendAnalytics("26", videoPlaying, pageModel).start();
                    new SendAnalytics("31", videoPlaying, pageModel).start();
                }
            }
        }

        // Remove scheduled updates.
        handler.removeCallbacks(updateProgressAction);
        // Schedule an update if necessary.
        int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            long delayMs;
            if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
                // Aims the tick at the next whole second. At 12350 ms the delay is 650. At 12850
                // it would be 150, below 200, so it becomes 1150 to skip a very short wait.
                delayMs = 1000 - (position % 1000);
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            } else {
                delayMs = 1000;
            }
            handler.postDelayed(updateProgressAction, delayMs);
        }
    }

    /**
     * Every break generated for the loading video starts as not yet reported. The breaks of the
     * video before are dropped.
     */
    private void configAdBreakTracks(List<String> adBreaks) {
        adBreakTracks.clear();
        for (String point : adBreaks) {
            adBreakTracks.put(point, false);
        }
    }


    /**
     * Without a menu bar the white defaults stay. Otherwise hover and text colors come from the
     * menu's hover and normal text colors, passed through getColorWithOpacity with 0.
     */
    private void resolveColor() {
        if (GlobalVars.menuBar == null) return;

        hoverColor = GlobalFuncs.getColorWithOpacity(GlobalVars.menuBar.getMenu_text_color_hover(), 0);
        int nonHoverColor = GlobalFuncs.getColorWithOpacity(GlobalVars.menuBar.getMenu_text_color_selected(), 0);
        textColor = GlobalFuncs.getColorWithOpacity(GlobalVars.menuBar.getMenu_text_color(), 0);
    }


}
