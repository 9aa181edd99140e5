/*
 * Plays a chosen video from a list of video cards, either on a local ExoPlayer with IMA ads or on
 * a CastPlayer while a Cast session is open, and lays the screen out differently in portrait and
 * landscape. onCreate reads the intent extras into static fields (current card, card list, media
 * items), builds the two list adapters and applies the starting orientation; onStart then builds
 * both players and sends PLAY. setPlayerEvent is the one switch that routes every control (play,
 * pause, resume, next, previous, seek, stop) to whichever player is active. PlaybackStateListener
 * feeds player state back into it, moving to the next card when a video ends and retrying as HLS
 * after a first error. Analytics codes go out from ad events, player state and list clicks, and
 * releasePlayer tears the local player down on stop and destroy.
 */
package com.alnerix.aquariumstv.mobile.activities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.mobile.adapters.PlayerVideosAdapter;
import com.alnerix.aquariumstv.mobile.adapters.SearchableVideosAdapter;
import com.alnerix.aquariumstv.mobile.utils.OnSwipeTouchListener;
import com.alnerix.aquariumstv.shared.models.PageModel;
import com.alnerix.aquariumstv.shared.models.ParentalControl;
import com.alnerix.aquariumstv.shared.models.PlayList;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.shared.utils.DataOrganizer;
import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;
import com.alnerix.aquariumstv.shared.utils.GlobalVars;
import com.alnerix.aquariumstv.shared.utils.PALSdk;
import com.alnerix.aquariumstv.shared.utils.PlayerUtils;
import com.alnerix.aquariumstv.shared.utils.SendAnalytics;
import com.alnerix.aquariumstv.tv.dialogs.AlertDialogs;
import com.alnerix.aquariumstv.tv.dialogs.ErrorDialogs;
import com.alnerix.aquariumstv.tv.utils.ColorCircleDrawable;
import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives taps from both list adapters through OnClickVideoListener, so the portrait list and the
 * landscape strip share one handler.
 */
public class MobiPlayVideo extends AppCompatActivity implements PlayerVideosAdapter.OnVideoClickListener, SearchableVideosAdapter.OnVideoClickListener {

    public RelativeLayout castPlayerHolder;
    public PlayerControlView castPlayView;
    public ConstraintLayout fRewindBtnsHolder, fFowardBtnsHolder, slidingLayout, rewindholder, fForwardHolder;
    public ConstraintLayout fForward, fRewind;
    public ImageView coverImage;
    public TextView playerMsg;
    public ExoPlayer localPlayer;
    public FadingEdgeLayout playerToolbarHolder;
    Toolbar playerToolbar;
    public ImageButton playBtn;
    public ImageButton pauseBtn;
    public ImageButton nextVideo;
    public ImageButton prevVideo;
    public ImageButton fastForward;

    /**
     * Static, so the current card outlives this instance and is read by other methods through the
     * class. playVideoLocal replaces it only once a local load is set up, so while an ad nonce is
     * still pending it holds the previous card.
     */
    public static VideoCard videoPlaying;
    /**
     * Built from videoCards in initOthers, one item per card in the same order. The Cast player
     * receives this whole list when a session opens with an empty queue, so indexes from
     * getVideoIndexFromPlaylist line up with Cast queue positions.
     */
    public static List<MediaItem> videoMediaItems = new ArrayList<>();
    /**
     * Replaced in loadVideoCards from the global playlist map or from the intent. It can be null
     * when neither source has a list, which is why most readers check for null before size.
     */
    public static List<VideoCard> videoCards = new ArrayList<>();
    public ImageButton fullScreenControl;

    public ImageButton exitMoreDetails;
    /**
     * Cleared on each new local or remote load and set once tryHls has swapped in the HLS item.
     * onPlayerError therefore retries only once per load before it shows the error dialog.
     */
    public static boolean hlsTried = false;
    /**
     * Created only when Google Play services report success, so it stays null on other devices;
     * setPlayerEvent checks for null before it asks about a session.
     */
    private CastPlayer castPlayer;

    /**
     * Both initLocalPlayer and initCastPlayer assign this field, and it keeps whichever ran last.
     * In onStart the Cast one is built first, so the local player's loader is the one that
     * releasePlayer later detaches and releases.
     */
    private ImaAdsLoader imaAdsLoader;
    private DataSource.Factory dataSourceFactory;
    private PlayerView localPlayview;
    private CastSession mCastSession;

    Guideline fullScreenGuidelineCollapsed, castPlayViewGl, fullScreenGuidelineExpanded, controlsGuideline;
    RecyclerView playerVideosRV, onFullScreenRelatedVideos;
    TextView videoTitle, videoDescription, toolbarTitle;
    ConstraintLayout mobileControls, onFullScreenRelatedVideosHolder, moreDescription;
    /**
     * SWIPE_UP and SWIPE_DOWN select a branch in swipeControls. The interval is in milliseconds,
     * so each fast forward or rewind moves 10 seconds.
     */
    final int SWIPE_UP = 1, SWIPE_DOWN = 2, FAST_FORWARD_REWIND_INTERVAL = 10000;

    /**
     * Main-looper handler that runs the progress tick and the delayed controller hide on the UI
     * thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * alreadyStarted makes the READY handling run once per loaded video, and playVideoLocal clears
     * it. adIsPlaying makes back presses do nothing while an ad runs.
     */
    boolean alreadyStarted, adIsPlaying;

    SearchableVideosAdapter videoListOnPortrait;
    PlayerVideosAdapter videoListOnLandscape;
    PlayList playList;
    PageModel pageModel;
    Bundle bundle;
    PALSdk palSdk;
    VideoCard videoNext;

    Layer playerDetails;
    /**
     * Maps each ad break time string to whether its analytics have already been sent for the
     * current video. configAdBreakTracks fills it, and every progress tick reads it.
     */
    Map<String, Boolean> adBreakTracks = new HashMap<>();
    /**
     * Three buttons in each list, added in the order r3, r2, r1 and ff3, ff2, ff1. animateFastBtns
     * flashes them in that order.
     */
    public List<ImageButton> fastRewindBtns = new ArrayList<>();
    public List<ImageButton> fForwardBtns = new ArrayList<>();
    /**
     * Four fade animations, one per button slot. animateFastBtns takes the one at the same index
     * as the button it flashes.
     */
    public List<Animation> fastBtnsAnims = new ArrayList<>();
    /**
     * Reused by swipeControls. Each call clones the live layout into it before editing, so no edit
     * carries over from an earlier swipe.
     */
    ConstraintSet constraintSet = new ConstraintSet();

    TextView moreDescriptionTxt;
    /**
     * Set from the local position on each local PAUSE.
     */
    long onPausePosition = 0;
    /**
     * Stays empty unless an ad model exists when initVars runs; it is then filled once, with
     * macros set for the first card.
     */
    String AD_URL = "";

    /**
     * Event codes for setPlayerEvent and togglePlayPauseBtn; the code only needs their values to
     * be distinct.
     */
    final int PLAY = 1;
    final int PAUSE = 2;
    final int RESUME = 3;
    final int NEXT = 4;
    final int PREV = 5;
    final int F_REWIND = 6;
    final int F_FORWARD = 7;
    final int STOP = 8;
    /**
     * Set while the age disclaimer is open. onStart and onResume return early while it is set, so
     * no player is built until the user continues.
     */
    boolean isAdultContent;

    DefaultTimeBar exo_progress;
    AdEvent.AdEventListener adEventListener;
    LinearLayout videoTimingContainer, videoStatistics, liveVideoView;
    ScrollView videoStatScrollBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        palSdk = new PALSdk(this);
        // The window goes fullscreen with hidden navigation before the layout is set.
        // configOrientation later clears the fullscreen flag again when the screen is portrait.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Order matters: initViews fills the view fields, initVars needs them for listeners and
        // the disclaimer, and initOthers needs the cards loaded in initVars for the adapters and
        // media items.
        setContentView(R.layout.mobile_activity_play_video);
        initViews();
        initVars();
        initOthers();
    }

    /**
     * Looks up every view once. Later methods use these fields directly and never look views up
     * again, so each id must exist in the layout.
     */
    void initViews() {
        videoTitle = findViewById(R.id.videoTitle);
        videoDescription = findViewById(R.id.videoDescription);
        playerVideosRV = findViewById(R.id.playerVideosRV);
        slidingLayout = findViewById(R.id.slidingLayout);
        mobileControls = findViewById(R.id.mobileControls);
        playerDetails = findViewById(R.id.playerDetails);
        localPlayview = findViewById(R.id.mobile_player_view);
        castPlayView = findViewById(R.id.cast_control_view);
        coverImage = findViewById(R.id.coverImage);
        castPlayerHolder = findViewById(R.id.castPlayerHolder);
        fRewindBtnsHolder = findViewById(R.id.fastRewindBtns);
        rewindholder = findViewById(R.id.rewindholder);
        fForwardHolder = findViewById(R.id.fForwardHolder);
        fFowardBtnsHolder = findViewById(R.id.fFowardBtnsHolder);
        fRewind = findViewById(R.id.fRewind);
        fForward = findViewById(R.id.fForward);
        playBtn = findViewById(R.id.exo_play);
        pauseBtn = findViewById(R.id.exo_pause);
        prevVideo = findViewById(R.id.custom_exo_prev);
        nextVideo = findViewById(R.id.custom_exo_next);
        fastForward = findViewById(R.id.exo_ffwd);

        //rewind buttons
        fastRewindBtns.add(findViewById(R.id.r3));
        fastRewindBtns.add(findViewById(R.id.r2));
        fastRewindBtns.add(findViewById(R.id.r1));
        //fastforward buttons
        fForwardBtns.add(findViewById(R.id.ff3));
        fForwardBtns.add(findViewById(R.id.ff2));
        fForwardBtns.add(findViewById(R.id.ff1));

        fullScreenControl = findViewById(R.id.fullScreenControl);
        onFullScreenRelatedVideos = findViewById(R.id.onFullScreenRelatedVideos);
        liveVideoView = findViewById(R.id.liveVideoView);

        videoTimingContainer = findViewById(R.id.videoTimingContainer);
        exo_progress = findViewById(R.id.exo_progress);

        playerMsg = findViewById(R.id.playerMsg);
        fullScreenGuidelineCollapsed = findViewById(R.id.fullScreenGuidelineCollapsed);
        fullScreenGuidelineExpanded = findViewById(R.id.fullScreenGuidelineExpanded);

        playerToolbar = findViewById(R.id.playerToolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        castPlayViewGl = findViewById(R.id.castPlayViewGl);
        playerToolbarHolder = findViewById(R.id.playerToolbarHolder);
        moreDescription = findViewById(R.id.moreDescription);
        moreDescriptionTxt = findViewById(R.id.moreDescriptionTxt);
        exitMoreDetails = findViewById(R.id.exitMoreDetails);
        videoStatistics = findViewById(R.id.videoStatistics);
        videoStatScrollBar = findViewById(R.id.videoStatScrollBar);
        controlsGuideline = findViewById(R.id.controlsGuideline);

        // Play and pause both get a circle background in the globally set colour.
        playBtn.setBackground(new ColorCircleDrawable(GlobalVars.playPauseBtnColor));
        pauseBtn.setBackground(new ColorCircleDrawable(GlobalVars.playPauseBtnColor));
        // The Cast control view starts hidden. Only playVideoRemote shows it, and playVideoLocal
        // hides it again.
        castPlayView.hide();

        PlayerUtils.configureSubtitleView(localPlayview);
    }

    /**
     * The intent must carry extras. video_to_play and playlist are strings resolved through
     * DataOrganizer, and pageModel arrives as a parcelable.
     */
    void initVars() {
        bundle = getIntent().getExtras();
        videoPlaying = DataOrganizer.getAVideoContent(bundle.getString("video_to_play"));
        playList = DataOrganizer.getAPlaylist(bundle.getString("playlist"));
        pageModel = bundle.getParcelable("pageModel");
        // loadVideoCards runs before setPlayingVideoDetails, which reads videoCards to find the
        // next card and the selected row.
        loadVideoCards();

        // The ad URL is built once, for the first card; later cards do not rebuild it here.
        if( GlobalVars.adModel != null )
            AD_URL = GlobalFuncs.setMacros(GlobalVars.adModel.getVastURL(), videoPlaying, null, null);

        // A vertical swipe on the forward or rewind area slides the related-videos strip up or
        // down. The two areas pass different boolean flags to OnSwipeTouchListener.
        fForward.setOnTouchListener(new OnSwipeTouchListener(this, true) {
            public void onSwipeTop() {
                swipeControls(SWIPE_UP);
            }

            public void onSwipeBottom() {
                swipeControls(SWIPE_DOWN);
            }
        });

        fRewind.setOnTouchListener(new OnSwipeTouchListener(this, false) {
            public void onSwipeTop() {
                swipeControls(SWIPE_UP);
            }

            public void onSwipeBottom() {
                swipeControls(SWIPE_DOWN);
            }
        });

        // Passing null works because neither event reads the card argument: NEXT plays videoNext
        // and PREV looks up videoPlaying.
        nextVideo.setOnClickListener(view -> setPlayerEvent(null, NEXT));
        prevVideo.setOnClickListener(view -> setPlayerEvent(null, PREV));

        // Made invisible here and set to GONE at the end of initOthers; only a tap on the
        // description makes it visible.
        moreDescription.setVisibility(View.INVISIBLE);
        // Runs before any player exists, so setNPAW gets a null localPlayer here. The details are
        // filled again when playback first reaches READY.
        setPlayingVideoDetails();

        // Runs before onStart. If the card is flagged, onStart skips building the players until
        // the user picks Continue.
        showDisclaimer();

        fRewindBtnsHolder.setVisibility(View.INVISIBLE);
        fFowardBtnsHolder.setVisibility(View.INVISIBLE);

        // One animation per slot in animateFastBtns, which cancels each one after 200 ms, so the
        // fade back in is cut short.
        for (int i = 0; i < 4; i++) {
            Animation animation = new AlphaAnimation(1, 0); //to change visibility from visible to invisible
            animation.setDuration(150); //150 ms duration for each animation cycle
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(1); //repeating once
            animation.setRepeatMode(Animation.REVERSE); //animation will start from end point once ended.
            fastBtnsAnims.add(animation);
        }

        // Network source for the media source factory built in initLocalPlayer; requests carry the
        // global user agent.
        dataSourceFactory = new DefaultDataSourceFactory(this, GlobalVars.USER_AGENT);
        // adIsPlaying is set on STARTED and cleared on COMPLETED, ALL_ADS_COMPLETED, SKIPPED and
        // an ad error. onBackPressed ignores back while it is true.
        adEventListener = adEvent -> {
            // Each ad event type maps to one or more analytics codes, each sent through a new
            // SendAnalytics instance; any type not listed is ignored.
            switch (adEvent.getType()) {
                case AD_BREAK_FETCH_ERROR:
                    new SendAnalytics("33", videoPlaying, pageModel).start();
                    break;
                // A content pause request sends two codes, and the second is the same code that
                // AD_BREAK_STARTED sends.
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
                // The controller is hidden when an ad starts so the playback controls do not sit
                // over it.
                case STARTED:
                    adIsPlaying = true;
                    localPlayview.hideController();
                    new SendAnalytics("27", videoPlaying, pageModel).start();
                    break;
                case COMPLETED:
                    adIsPlaying = false;
                    new SendAnalytics("28", videoPlaying, pageModel).start();
                    break;
                case ALL_ADS_COMPLETED:
                    new SendAnalytics("44", videoPlaying, pageModel).start();
                    adIsPlaying = false;
                    break;
                case SKIPPED:
                    adIsPlaying = false;
                    break;
            }
        };
    }

    /**
     * The toolbar becomes the action bar with an up arrow and no title. The title is shown in
     * toolbarTitle instead, which setPlayingVideoDetails fills.
     */
    void initOthers() {
        if( playerToolbar != null) {
            setSupportActionBar(playerToolbar);
            //noinspection ConstantConditions
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Flips the requested orientation, then lays the screen out from the configuration as it
        // stands at the moment of the tap; onConfigurationChanged applies the orientation it is
        // given.
        fullScreenControl.setOnClickListener(view -> {
            if (GlobalFuncs.isPortraitOrientation(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            configOrientation(getResources().getConfiguration().orientation);
        });

        // Both adapters are built before the media items, from the cards loaded in initVars.
        loadPageData();
        loadOnFullScreenVideos();
        videoMediaItems = PlayerUtils.getMediaItems(this, videoCards);
        int orientation = GlobalFuncs.getOrientation(this, true);

        // An empty card list forces landscape and takes the orientation from the false variant of
        // getOrientation. A null list keeps the first result.
        if (videoCards != null && videoCards.size() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientation = GlobalFuncs.getOrientation(this, false);
        }

        // Sets the starting layout. Later changes arrive through onConfigurationChanged and the
        // fullscreen button.
        configOrientation(orientation);
        /**Adding fading edges to the top bar, on a semi-transparent background.*/
        playerToolbarHolder.setFadeEdges(true, true, false, false);
        //sets the dimension of the Fading edge to 0 pixels
        playerToolbarHolder.setFadingEdgeLength(0);

        // With every fade size at zero, the holder shows only its flat background colour and no
        // visible fade.
        playerToolbarHolder.setFadeSizes(0, 0, 0, 0);
        playerToolbarHolder.setBackgroundColor(Color.parseColor("#40000000"));

        // The toolbar follows the player controller: it is shown when the controller shows and
        // removed when the controller hides.
        localPlayview.setControllerVisibilityListener(visibility -> {
            if (visibility == View.VISIBLE) {
                playerToolbarHolder.setVisibility(View.VISIBLE);
            } else {
                playerToolbarHolder.setVisibility(View.GONE);
            }
        });

        // Tapping the description opens the full-text panel, and the exit button below closes it.
        videoDescription.setOnClickListener((view) -> {
            moreDescription.setVisibility(View.VISIBLE);
        });

        exitMoreDetails.setOnClickListener(view -> {
            moreDescription.setVisibility(View.GONE);
        });

        moreDescription.setVisibility(View.GONE);
    }

    /**
     * Acts only when the controller is showing. It hides the controller and slides the strip down,
     * which swipeControls skips in portrait.
     */
    public void toggleControllerVisibility() {
        if (localPlayview.isControllerVisible()) {
            localPlayview.hideController();
            swipeControls(SWIPE_DOWN);
        }
    }

    /**
     * isF picks forward or rewind. The holder and its buttons appear at once; 200 ms later the
     * seek is sent through setPlayerEvent and the buttons start flashing one after another. With
     * three buttons the holder is hidden about 600 ms after that.
     */
    public void fastForwardRewind(boolean isF) {
        if (isF) {
            fFowardBtnsHolder.setVisibility(View.VISIBLE);
            for (ImageButton fForwardBtn : fForwardBtns) {
                fForwardBtn.setVisibility(View.VISIBLE);
            }
            // The no-argument Handler binds to the calling thread's looper, so this must be called
            // on a thread that has one, such as the UI thread.
            new Handler().postDelayed(() -> {
                setPlayerEvent(videoPlaying, F_FORWARD);
                animateFastBtns(fForwardBtns, 0);
            }, 200);
        } else {
            fRewindBtnsHolder.setVisibility(View.VISIBLE);
            for (ImageButton rBtn : fastRewindBtns) {
                rBtn.setVisibility(View.VISIBLE);
            }
            new Handler().postDelayed(() -> {
                setPlayerEvent(videoPlaying, F_REWIND);
                animateFastBtns(fastRewindBtns, 0);
            }, 200);
        }
    }

    /**
     * Recursive chain: each step flashes the button at index, and 200 ms later it hides that
     * button and moves to index + 1. Past the end, both holders are hidden, whichever list ran.
     * Starting at 0 with three buttons: button 0 at 0 ms, 1 at 200 ms, 2 at 400 ms, holders hidden
     * at 600 ms.
     */
    public void animateFastBtns(List<ImageButton> btns, int index) {
        if (index >= btns.size()) {
            fRewindBtnsHolder.setVisibility(View.INVISIBLE);
            fFowardBtnsHolder.setVisibility(View.INVISIBLE);
            return;
        }
        // Each slot has one of the four animations, so a list may hold at most four buttons.
        Animation anim = fastBtnsAnims.get(index);
        btns.get(index).startAnimation(anim);
        btns.get(index).setVisibility(View.VISIBLE);

        new Handler().postDelayed(() -> {
            anim.cancel();
            btns.get(index).setVisibility(View.INVISIBLE);
            animateFastBtns(btns, index + 1);
        }, 200);
    }

    /**
     * Only the first parental control entry is checked, and only a title of exactly 18 marks the
     * video as adult.
     */
    void showDisclaimer() {
        try {
            if( videoPlaying != null && videoPlaying.getParental_control() != null && videoPlaying.getParental_control().size() > 0) {
                ParentalControl parentalControl = videoPlaying.getParental_control().get(0);
                if( parentalControl.getTitle() != null && parentalControl.getTitle().equals("18") ) {
                    isAdultContent = true;
                    // Go back closes the screen. Continue clears the flag and calls onStart itself
                    // to build the players and start the card, because the lifecycle onStart
                    // returned early while the flag was set.
                    AlertDialogs.showOptionMessage(
                            this,
                            "DISCLAIMER",
                            getResources().getString(R.string.disclaimer),
                            "Go back",
                            "Continue",
                            this::finish,
                            () -> {
                                isAdultContent = false;
                                onStart();
                            });
                }
            }
        } catch (Exception e) {
            //noinspection ConstantConditions
            GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
        }

    }

    /**
     * Back does nothing during an ad. In landscape it slides the strip down and returns to
     * portrait; only in portrait does it leave the screen. The toolbar's up arrow comes here too.
     */
    @Override
    public void onBackPressed() {
        if (adIsPlaying) {
            return;
        }
        else if (!GlobalFuncs.isPortraitOrientation(this)) {
            swipeControls(SWIPE_DOWN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lays the screen out again for the new orientation.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configOrientation(newConfig.orientation);
    }

    /**
     * Landscape shows the related strip, hides details and statistics, goes fullscreen with hidden
     * navigation and shows the exit-fullscreen icon. Portrait reverses each of these, but it
     * clears only the fullscreen flag. Errors are logged so that rotation never throws.
     */
    void configOrientation(int orientation) {
        try {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                onFullScreenRelatedVideos.setVisibility(View.VISIBLE);
                videoStatScrollBar.setVisibility(View.GONE);
                playerDetails.setVisibility(View.GONE);
                fullScreenControl.setImageResource(R.drawable.video_fullscreen_exit);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                // The collapsed guideline sits 30 pixels from the end in landscape and 0 in
                // portrait. The Cast view guideline is 100% in landscape and 30% in portrait.
                fullScreenGuidelineCollapsed.setGuidelineEnd(30);
                castPlayViewGl.setGuidelinePercent(1f);
                configureScreens(true);
                controlsGuideline.setGuidelinePercent(.95f);
            } else {
                onFullScreenRelatedVideos.setVisibility(View.GONE);
                videoStatScrollBar.setVisibility(View.VISIBLE);
                playerDetails.setVisibility(View.VISIBLE);
                fullScreenControl.setImageResource(R.drawable.video_full_screen);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fullScreenGuidelineCollapsed.setGuidelineEnd(0);
                castPlayViewGl.setGuidelinePercent(.3f);
                configureScreens(false);
                controlsGuideline.setGuidelinePercent(1f);
            }

        } catch(Exception e) {
            //noinspection ConstantConditions
            GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * Acts only in the expanded case, placing the expanded guideline by screen width. A width of
     * 500 falls in the 480 band and gives 0.65; a width below 160 leaves the guideline where it
     * was.
     */
    void configureScreens(boolean isExpanded) {
        if (isExpanded) {
            try {
                int screenWidth = GlobalFuncs.getScreenWidth(this);
                if (screenWidth >= 600) {
                    fullScreenGuidelineExpanded.setGuidelinePercent(0.75f);
                } else if (screenWidth >= 480) {
                    fullScreenGuidelineExpanded.setGuidelinePercent(0.65f);
                } else if (screenWidth >= 160) {
                    fullScreenGuidelineExpanded.setGuidelinePercent(0.45f);
                }
            } catch(Exception e) {
                //noinspection ConstantConditions
                GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
            }
        }
    }

    /**
     * Horizontal strip for landscape, built over the same card list and marking the current card.
     * It needs the view, so it is skipped when the id is missing.
     */
    void loadOnFullScreenVideos() {
        try {
            if (onFullScreenRelatedVideos == null) return;
            videoListOnLandscape = new PlayerVideosAdapter(
                    this, this, videoCards, true, R.layout.mobi_video_card_multiple, videoPlaying);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            onFullScreenRelatedVideos.setLayoutManager(layoutManager);
            onFullScreenRelatedVideos.setAdapter(videoListOnLandscape);
        } catch (Exception e) {
            //noinspection ConstantConditions
            GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * Vertical list for portrait. It also receives the page model, and the current card is passed
     * so the adapter can mark it.
     */
    void loadPageData() {
        try {
            if (playerVideosRV == null) return;
            videoListOnPortrait = new SearchableVideosAdapter(this, this, pageModel, videoCards, videoPlaying);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            playerVideosRV.setLayoutManager(layoutManager);
            playerVideosRV.setAdapter(videoListOnPortrait);
        } catch(Exception e) {
            //noinspection ConstantConditions
            GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * A known playlist takes its cards from the global map; otherwise the list arrives serialized
     * in the intent. If either lookup throws, the previous static list stays in place.
     */
    void loadVideoCards() {
        try {
            if (playList != null)
                videoCards = GlobalVars.videos.get(playList);
            else
                videoCards = (List<VideoCard>) bundle.getSerializable("playlistVideos");
        } catch (Exception e) {
            //noinspection ConstantConditions
            GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * Refreshes everything tied to videoPlaying: the text, the live or timed controls, the next
     * card and the selected row in both lists. It runs from initVars and on the first READY of
     * each load, so after a change of card the lists update once playback is ready.
     */
    void setPlayingVideoDetails() {
        try {
            GlobalFuncs.setNPAW(this, localPlayer, videoPlaying);

            videoTitle.setText(videoPlaying.getTitle());
            videoDescription.setText(videoPlaying.getDescription());
            moreDescriptionTxt.setText(videoPlaying.getDescription());

            toolbarTitle.setText(videoPlaying.getTitle());

            // Only a non-empty description gets the read-more link.
            if ( GlobalFuncs.hasValue(videoPlaying.getDescription()) )
                GlobalFuncs.makeTextViewResizable(videoDescription, videoDescription.getMaxLines(), "...Read More", "F15d36");

            // Live streams hide the seek bar and time display and show the live indicator instead;
            // other videos get the reverse.
            if (videoPlaying.isIs_live_streaming()) {
                liveVideoView.setVisibility(View.VISIBLE);
                videoTimingContainer.setVisibility(View.GONE);
                exo_progress.setVisibility(View.GONE);
            } else {
                exo_progress.setVisibility(View.VISIBLE);
                liveVideoView.setVisibility(View.GONE);
                videoTimingContainer.setVisibility(View.VISIBLE);
            }

            // The next index is the current card's index plus one. With five cards and the current
            // at 2, videoNext becomes card 3. On the last card there is no next video (null).
            if (videoCards != null && videoCards.size() > 0) {
                // If the playing card is not in the list, the lookup gives -1, so the next index
                // is 0 and videoNext becomes the first card.
                int nextVideoIndex = getVideoIndexFromPlaylist(videoPlaying.getId()) + 1;

                videoNext = nextVideoIndex < videoCards.size() ? videoCards.get(nextVideoIndex) : null;
                GlobalFuncs.showVideoStatistics(this, videoPlaying, videoStatistics);

                int selectedVideo = getVideoIndexFromPlaylist(videoPlaying.getId());

                // Both adapters get the same index and a full refresh, because the highlighted row
                // has moved.
                if (videoListOnPortrait != null) {
                    videoListOnPortrait.selectedVideo = selectedVideo;
                    videoListOnPortrait.notifyDataSetChanged();

                }
                if (videoListOnLandscape != null) {
                    videoListOnLandscape.selectedVideo = selectedVideo;
                    videoListOnLandscape.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            //noinspection ConstantConditions
            GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * The share item is hidden when the channel host URL contains the text deep, and the subtitle
     * item is hidden when the card has no captions. The Cast button is then wired into its own
     * menu slot.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.player_menu, menu);
            MenuItem shareMenuItem = menu.findItem(R.id.shareVideo);
            if (GlobalVars.CHANNEL_HOST_URL.contains("deep"))
                shareMenuItem.setVisible(false);

            MenuItem subtitleMenuItem = menu.findItem(R.id.mobiSubtitle);
            if( videoPlaying.getCaptions() == null || videoPlaying.getCaptions().size() <= 0 )
                subtitleMenuItem.setVisible(false);

            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        } catch(Exception e) {
            //noinspection ConstantConditions
            GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home acts like back, so in landscape it rotates to portrait instead of leaving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if( item.getItemId() == android.R.id.home)
                onBackPressed();
            else if (item.getItemId() == R.id.shareVideo)
                GlobalFuncs.shareVideo(this, videoPlaying);
            else if (item.getItemId() == R.id.mobiSubtitle) {
                // Toggles subtitles by the subtitle view's visibility. INVISIBLE keeps the view's
                // layout space. The icon and a toast show the new state, and nothing happens if
                // the player view has no subtitle view.
                SubtitleView sv = localPlayview.getSubtitleView();
                if (sv != null) {
                    if (sv.getVisibility() == View.VISIBLE) {
                        sv.setVisibility(View.INVISIBLE);
                        item.setIcon(R.drawable.ic_baseline_closed_caption_disabled_24);
                        GlobalFuncs.toast(this, "Subtitles turned Off");
                    } else {
                        item.setIcon(R.drawable.ic_baseline_closed_caption_on_24);
                        sv.setVisibility(View.VISIBLE);
                        GlobalFuncs.toast(this, "Subtitles turned On");
                    }
                }
            }
        } catch(Exception e) {
            //noinspection ConstantConditions
            GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the selection code for the tapped card and closes the current video's session, but
     * only if either player has moved past position 0. It then plays the tapped card on whichever
     * player is active.
     */
    @Override
    public void OnClickVideoListener(int index, View view, VideoCard videoCard) {
        try {
            new SendAnalytics("23", videoCard, pageModel).start();
            if ((localPlayer != null && localPlayer.getCurrentPosition() > 0) || (castPlayer != null && castPlayer.getCurrentPosition() > 0))
                sendVideoEnd(GlobalVars.reasonVideoEnd.SELECT_DIFF_VIDEO);

            setPlayerEvent(videoCard, PLAY);
        } catch (Exception e) {
            //noinspection ConstantConditions
            GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * Builds the Cast player first, then the local one, then plays. With a list, only a card whose
     * id matches videoPlaying is played, so if none matches nothing starts. Without a list, the
     * current card plays on its own.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (isAdultContent) return;
            initCastPlayer();
            initLocalPlayer();
            if (videoCards != null && videoCards.size() > 0) {
                for (VideoCard currentVideo : videoCards) {
                    if (currentVideo.getId().equals(videoPlaying.getId())) {
                        setPlayerEvent(currentVideo, PLAY);
                        break;
                    }
                }
            } else {
                setPlayerEvent(videoPlaying, PLAY);
            }
        } catch (Exception e) {
            //noinspection ConstantConditions
            GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * Rebuilds the local player only if it is still null here; in the normal order onStart has
     * already built it. RESUME then calls play on whichever player is active.
     */
    @Override
    public void onResume() {
        super.onResume();
        SendAnalytics.trackScreens(MobiPlayVideo.this);
        try {
            if (isAdultContent) return;
            if (localPlayer == null) {
                initLocalPlayer();
                localPlayer.addListener(new PlaybackStateListener());
                setPlayerEvent(videoPlaying, RESUME);
            }
        } catch (Exception e) {
            //noinspection ConstantConditions
            GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * Pauses the active player; on the local player it also saves the position into
     * onPausePosition first.
     */
    @Override
    public void onPause() {
        super.onPause();
        setPlayerEvent(videoPlaying, PAUSE);
    }

    /**
     * Closes the video session with the back reason if the local player has moved past 0, then
     * releases the local player. The Cast player is kept.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (localPlayer != null && localPlayer.getCurrentPosition() > 0 ) {
            sendVideoEnd(GlobalVars.reasonVideoEnd.BACK_CLICK);
        }
        releasePlayer();
    }

    /**
     * releasePlayer does nothing when onStop has already cleared localPlayer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Removes the failing current item, puts an HLS build of the same card back at that card's
     * list index and resumes. The item's mediaId must equal a card id for the lookup to match; if
     * none matches, the item is removed and only the retry message is set.
     */
    void tryHls() {
        MediaItem currentMediaItem = localPlayer.getCurrentMediaItem();

        if (currentMediaItem != null) {
            localPlayer.removeMediaItem(localPlayer.getCurrentMediaItemIndex());
            VideoCard videoCard = getVideoFromPlaylist(currentMediaItem.mediaId);
            playerMsg.setText(R.string.retry_hls_msg);

            if (videoCard != null) {
                MediaItem mediaItem = PlayerUtils.buildMediaItem(this, videoCard, true);
                // The card's position in videoCards is also used for the Cast queue, whose order
                // follows videoMediaItems.
                int index = videoCards.indexOf(videoCard);

                localPlayer.addMediaItem(index, mediaItem);
                localPlayer.prepare();
                // RESUME plays the HLS item in place; PLAY would rebuild the card's own item.
                // hlsTried makes a second failure reach the error dialog.
                setPlayerEvent(videoCard, RESUME);
                hlsTried = true;

                // The Cast player gets the same HLS item at the same index, but only if it exists.
                if( castPlayer != null ) {
                    castPlayer.addMediaItem(index, mediaItem);
                    castPlayer.prepare();
                }
            }
        }
    }

    /**
     * Linear search by id that returns the first match or null. videoCards must not be null here.
     */
    VideoCard getVideoFromPlaylist(String mediaItemId) {
        for (VideoCard videoCard : videoCards) {
            if (videoCard.getId().equals(mediaItemId)) {
                return videoCard;
            }
        }
        return null;
    }

    /**
     * Returns the position of the first card with the id, or -1 when no card has it.
     */
    int getVideoIndexFromPlaylist(String mediaItemId) {
        int index = -1;
        for (VideoCard videoCard : videoCards) {
            // The index is raised before the check, so the first card gets 0.
            index++;
            if (videoCard.getId().equals(mediaItemId)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Works only in landscape. Up attaches the strip's top to the expanded guideline and hides the
     * mobile controls; down attaches it to the collapsed guideline and shows them.
     */
    void swipeControls(int swipeDirection) {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) return;

        switch (swipeDirection) {
            case SWIPE_UP:
                // Cloning and applying first brings the set in line with the live layout, so the
                // second applyTo changes only the strip's top constraint.
                constraintSet.clone(slidingLayout);
                constraintSet.applyTo(slidingLayout);
                constraintSet.clear(R.id.onFullScreenRelatedVideos, ConstraintSet.TOP);
                constraintSet.connect(R.id.onFullScreenRelatedVideos, ConstraintSet.TOP, R.id.fullScreenGuidelineExpanded, ConstraintSet.BOTTOM);
                constraintSet.applyTo(slidingLayout);
                mobileControls.setVisibility(View.GONE);
                break;
            case SWIPE_DOWN:
                constraintSet.clone(slidingLayout);
                constraintSet.applyTo(slidingLayout);
                // Down clears the strip's bottom constraint, and connect then replaces its top
                // link.
                constraintSet.clear(R.id.onFullScreenRelatedVideos, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.onFullScreenRelatedVideos, ConstraintSet.TOP, R.id.fullScreenGuidelineCollapsed, ConstraintSet.BOTTOM);
                constraintSet.applyTo(slidingLayout);
                mobileControls.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * hasCastSession decides the target for every event: Cast while a session is up, otherwise the
     * local player. With neither, nothing happens. Failures are logged, not thrown.
     */
    public void setPlayerEvent(VideoCard videoCard, int event) {
        try {
            boolean hasCastSession = castPlayer != null && castPlayer.isCastSessionAvailable();
            if (hasCastSession || localPlayer != null) {
                long localPlayerPos = 0;
                switch (event) {
                    case PLAY:
                        // Moving to Cast carries over the local position if playback has started,
                        // and moving to local carries over the Cast position the same way. In
                        // portrait the Cast guideline is 20% for Cast and 30% for local; in
                        // landscape it is 100% for both.
                        if (hasCastSession) {
                            if( localPlayer != null && localPlayer.getCurrentPosition() > 0 )
                                localPlayerPos = localPlayer.getCurrentPosition();

                            if (GlobalFuncs.isPortraitOrientation(this)) {
                                castPlayViewGl.setGuidelinePercent(.2f);
                            } else {
                                castPlayViewGl.setGuidelinePercent(1f);
                            }
                            playVideoRemote(videoCard, localPlayerPos);
                        } else {
                            if( castPlayer != null && castPlayer.getCurrentPosition() > 0 )
                                localPlayerPos = castPlayer.getCurrentPosition();

                            if (GlobalFuncs.isPortraitOrientation(this)) {
                                castPlayViewGl.setGuidelinePercent(.3f);
                            } else {
                                castPlayViewGl.setGuidelinePercent(1f);
                            }
                            playVideoLocal(videoCard, localPlayerPos);
                        }
                        break;
                    case PAUSE:
                        if (hasCastSession) {
                            castPlayer.pause();
                        } else {
                            // Saved before pausing, so it holds the exact point where playback
                            // stopped.
                            onPausePosition = localPlayer.getCurrentPosition();
                            localPlayer.pause();
                        }
                        break;
                    case RESUME:
                        if (hasCastSession) {
                            castPlayer.play();
                        } else {
                            localPlayer.play();
                        }
                        break;
                    // On Cast, next and previous follow the Cast queue. Locally they play the
                    // neighbouring card from videoCards at position 0. On the last card videoNext
                    // is null, so playVideoLocal returns without loading anything after the end
                    // has been reported.
                    case NEXT:
                        sendVideoEnd(GlobalVars.reasonVideoEnd.VIDEO_NEXT);
                        if (hasCastSession) {
                            castPlayer.seekToNextMediaItem();
                            castPlayer.play();
                        } else {
                            playVideoLocal(videoNext, 0);
                        }
                        break;
                    case PREV:
                        if (hasCastSession) {
                            castPlayer.seekToPreviousMediaItem();
                            castPlayer.play();
                        } else {
                            // If videoPlaying is not in the list, indexOf gives -1 and prevIndex
                            // -2. In that case, as on the first card, only the toast is shown.
                            int currentIndex = videoCards.indexOf(videoPlaying);
                            int prevIndex = currentIndex - 1;
                            if (prevIndex >= 0) {
                                VideoCard prevVideo = videoCards.get(prevIndex);
                                sendVideoEnd(GlobalVars.reasonVideoEnd.VIDEO_PREV);
                                playVideoLocal(prevVideo, 0);
                            } else {
                                GlobalFuncs.toast(this, "This is the first video");
                            }
                        }
                        break;
                    // Seeks back 10 s only if the result stays at or above 0. At 7 s nothing
                    // happens; playback does not jump to the start.
                    case F_REWIND:
                        if (hasCastSession) {
                            if ((castPlayer.getCurrentPosition() - FAST_FORWARD_REWIND_INTERVAL) >= 0)
                                castPlayer.seekTo(castPlayer.getCurrentPosition() - FAST_FORWARD_REWIND_INTERVAL);
                        } else {
                            if ((localPlayer.getCurrentPosition() - FAST_FORWARD_REWIND_INTERVAL) >= 0)
                                localPlayer.seekTo(localPlayer.getCurrentPosition() - FAST_FORWARD_REWIND_INTERVAL);
                        }
                        break;
                    // Seeks ahead 10 s only if the result stays within the content duration. At 55
                    // s of a 60 s video nothing happens.
                    case F_FORWARD:
                        if (hasCastSession) {
                            if ((castPlayer.getCurrentPosition() + FAST_FORWARD_REWIND_INTERVAL) <= castPlayer.getContentDuration())
                                castPlayer.seekTo(castPlayer.getCurrentPosition() + FAST_FORWARD_REWIND_INTERVAL);
                        } else {
                            if ((localPlayer.getCurrentPosition() + FAST_FORWARD_REWIND_INTERVAL) <= localPlayer.getContentDuration())
                                localPlayer.seekTo(localPlayer.getCurrentPosition() + FAST_FORWARD_REWIND_INTERVAL);
                        }
                        break;
                    case STOP:
                        if (hasCastSession) {
                            castPlayer.stop();
                        } else {
                            localPlayer.stop();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            //noinspection ConstantConditions
            GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * For a card in the Cast queue, seeks to it at the carried local position, or at the item's
     * default position when that is 0. A card outside the queue replaces the queue with one item.
     * Then the local view gives way to the Cast controls and the local player stops.
     */
    public void playVideoRemote(VideoCard videoCard, long playerPosition) {
        if (videoCard == null) return;
        try {
            int videoIndex = getVideoIndexFromPlaylist(videoCard.getId());
            // An index of -1, or one at or past the queue length, means the card is not in the
            // Cast queue.
            if( videoIndex < 0 || videoIndex >= castPlayer.getMediaItemCount() )
                castPlayer.setMediaItem(PlayerUtils.buildMediaItem(this, videoCard, false));
            else
                castPlayer.seekTo(videoIndex, playerPosition <= 0 ? C.TIME_UNSET : playerPosition);

            castPlayer.setPlayWhenReady(true);
            localPlayview.setVisibility(View.GONE);
            castPlayerHolder.setVisibility(View.VISIBLE);
            playerToolbarHolder.setVisibility(View.VISIBLE);
            castPlayView.show();
            localPlayer.stop();
            hlsTried = false;
        } catch (Exception e) {
            //noinspection ConstantConditions
            GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * Loads a card locally from playerPosition and wraps its media item with the card's ad breaks.
     * videoPlaying changes only at the end, once the load is set up, so a null card or an early
     * return leaves the previous card current.
     */
    public void playVideoLocal(VideoCard videoCard, long playerPosition) {
        if (videoCard == null) return;

        try {
            // A card without a content session id gets the current time in milliseconds as one; an
            // existing id is kept.
            if (!GlobalFuncs.hasValue(videoCard.getContentSessionID()))
                videoCard.setContentSessionID(String.valueOf(new Date().getTime()));

            // Non-default ad SDKs need a nonce first; playback continues once it is generated
            if (GlobalVars.adModel != null && !GlobalVars.adModel.getSdk_type().equals("default") && !GlobalFuncs.hasValue(videoCard.getNonce())) {
                // Returning here leaves videoPlaying and the player untouched until the nonce
                // exists. Without an ad model no nonce is needed.
                palSdk.generateAdNonce(videoCard);
                return;
            }

            MediaItem mediaItem = PlayerUtils.buildMediaItem(this, videoCard, false);
            // The same break list seeds the per-break analytics and sets up the ads in the media
            // item.
            List<String> adBreaks = GlobalFuncs.adBreaksGenerate(videoCard);
            configAdBreakTracks(adBreaks);

            MediaItem mediaItemWithAds = PlayerUtils.configAdMediaItem(adBreaks, mediaItem, videoCard, pageModel);

            // Playback starts at the given position (the cast position on return from casting),
            // else at the item's default position.
            localPlayer.setMediaItem(mediaItemWithAds, playerPosition > 0 ? playerPosition : C.TIME_UNSET);
            localPlayer.prepare();
            localPlayview.setVisibility(View.VISIBLE);
            castPlayerHolder.setVisibility(View.GONE);
            castPlayView.hide();
            localPlayer.setPlayWhenReady(true);
            handler.postDelayed(() -> {
                localPlayview.hideController();

            }, 100);
            // Resetting both flags gives the new load one HLS retry and one first-READY run.
            hlsTried = false;
            alreadyStarted = false;
            videoPlaying = videoCard;
        } catch (Exception e) {
            //noinspection ConstantConditions
            GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * Builds the local player once: an IMA ads loader that shares the ad event listener, a media
     * source factory that takes ads from that loader and shows them in the player view, and a
     * custom load control. Returns at once if a player already exists.
     */
    public void initLocalPlayer() {
        if (localPlayer != null) return;

        AdErrorEvent.AdErrorListener adErrorListener = adErrorEvent -> {
            adIsPlaying = false;
            new SendAnalytics("33", videoPlaying, pageModel).start();
        };

        // setPlayAdBeforeStartPosition(true) plays an ad placed at or before a non-zero start
        // position, such as a start taken over from Cast.
        imaAdsLoader = new ImaAdsLoader.Builder(this)
                .setAdEventListener(adEventListener)
                .setPlayAdBeforeStartPosition(true)
                .setAdErrorListener(adErrorListener)
                .build();

        DefaultMediaSourceFactory mediaSourceFactory =
                new DefaultMediaSourceFactory(dataSourceFactory)
                        .setAdsLoaderProvider(adsConfiguration -> imaAdsLoader)
                        .setAdViewProvider(localPlayview);

        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        // Buffers at least and at most 50 s. Playback starts once 1.5 s is buffered, and after a
        // rebuffer it resumes once 5 s is buffered.
        builder.setBufferDurationsMs(50*1000,50*1000,1500,5000);

        localPlayer = new ExoPlayer.Builder(this).setLoadControl(builder.build()).setMediaSourceFactory(mediaSourceFactory).build();
        localPlayview.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        localPlayview.setPlayer(localPlayer);
        // The ads loader must be given the player before any media using it is prepared.
        imaAdsLoader.setPlayer(localPlayer);
        localPlayview.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
        localPlayer.addListener(new PlaybackStateListener());
    }

    /**
     * Builds the Cast player once, and only when Google Play services are available. It overwrites
     * imaAdsLoader with a loader tied to the Cast player.
     */
    public void initCastPlayer() {
        if (castPlayer != null) return;
        if (GlobalVars.googleServicesAvailable == ConnectionResult.SUCCESS) {
            AdErrorEvent.AdErrorListener adErrorListener = adErrorEvent -> {
                adIsPlaying = false;
                new SendAnalytics("33", videoPlaying, pageModel).start();
            };

            imaAdsLoader = new ImaAdsLoader.Builder(this)
                    .setAdEventListener(adEventListener)
                    .setPlayAdBeforeStartPosition(true)
                    .setAdErrorListener(adErrorListener)
                    .build();

            castPlayer = new CastPlayer(CastContext.getSharedInstance(this));
            castPlayView.setPlayer(castPlayer);
            imaAdsLoader.setPlayer(castPlayer);

            // A session change replays the current card on the new target. setPlayerEvent reads
            // hasCastSession again, so opening a session plays on Cast and losing it plays locally
            // from the Cast position.
            castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
                @Override
                public void onCastSessionAvailable() {
                    // The full list goes only into an empty Cast queue, so a queue that is already
                    // there is kept.
                    if( castPlayer.getMediaItemCount() == 0 )
                        castPlayer.setMediaItems(videoMediaItems);

                    setPlayerEvent(videoPlaying, PLAY);
                }

                @Override
                public void onCastSessionUnavailable() {
                    setPlayerEvent(videoPlaying, PLAY);
                }
            });
        }
    }

    /**
     * Detaches and releases the ads loader, unbinds the view and releases the local player, then
     * nulls it so that onStart or onResume build a new one. The Cast player is left as it is.
     */
    public void releasePlayer() {
        try {
            if (localPlayer != null) {
                imaAdsLoader.setPlayer(null);
                imaAdsLoader.release();
                localPlayview.setPlayer(null);
                localPlayer.release();
                localPlayer.removeListener(new PlaybackStateListener());
                localPlayer = null;
            }
        } catch (Exception e) {
            //noinspection ConstantConditions
            GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
        }
    }

    /**
     * Shows pause while playing and play while paused; other events leave the buttons as they are.
     */
    void togglePlayPauseBtn(int playerEvent) {
        switch (playerEvent) {
            case PLAY:
            case RESUME:
                pauseBtn.setVisibility(View.VISIBLE);
                playBtn.setVisibility(View.GONE);
                break;
            case PAUSE:
                pauseBtn.setVisibility(View.GONE);
                playBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reports the end of the current video with the given reason, using the local player's state,
     * and tells the PAL SDK that playback ended.
     */
    void sendVideoEnd(GlobalVars.reasonVideoEnd reasonVideoEnd) {
        PlayerUtils.sendVideoEnd(reasonVideoEnd, localPlayer, videoPlaying, pageModel);
        palSdk.sendPlaybackEnd();
    }

    /**
     * Kept in a field so removeCallbacks can cancel this same instance before each repost, which
     * leaves at most one tick pending.
     */
    private final Runnable updateProgressAction = this::updateProgressBar;
    /**
     * Ticks about once a second while the local player is active. It stops in the idle or ended
     * state, and the next state change starts it again by calling it.
     */
    private void updateProgressBar() {
        long playerCurrentTimeInSec = localPlayer == null ? 0 : (localPlayer.getCurrentPosition() / 1000);

        // Report each ad break once when playback reaches its position
        for (Map.Entry<String, Boolean> track : adBreakTracks.entrySet()) {
            // Compares whole seconds, so a break that converts to 65 s matches while the position
            // is between 65 000 and 65 999 ms. The true flag stops it being sent twice.
            if (GlobalFuncs.convertToSec(track.getKey()) == playerCurrentTimeInSec && !track.getValue()) {
                adBreakTracks.put(track.getKey(), true);
                new SendAnalytics("26", videoPlaying, pageModel).start();
                new SendAnalytics("31", videoPlaying, pageModel).start();
            }
        }
        handler.removeCallbacks(updateProgressAction);
        int playbackState = localPlayer == null ? Player.STATE_IDLE : localPlayer.getPlaybackState();
        if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
            return;
        } else {
            long delayMs;
            if( localPlayer.getPlayWhenReady() && playbackState == Player.STATE_READY ) {
                // Aligns the tick with the next whole second. At 65 400 ms it is 600 ms. At
                // 65 900 ms it is 100 ms, which is under 200, so it becomes 1100 ms.
                delayMs = 1000 - (localPlayer.getCurrentPosition() % 1000);
                if( delayMs < 200 )
                    delayMs += 1000;
            } else {
                delayMs = 1000;
            }
            handler.postDelayed(updateProgressAction, delayMs);
        }
    }

    /**
     * Rebuilt on every local load from the card's break strings; duplicate strings collapse into
     * one entry.
     */
    private void configAdBreakTracks(List<String> adBreaks) {
        // The breaks of the video before are dropped.
        adBreakTracks.clear();
        // Every break starts as not yet sent.
        for (String breakStr : adBreaks) {
            adBreakTracks.put(breakStr, false);
        }
    }

    /**
     * Player events drive analytics, the progress tick, the details refresh, moving to the next
     * card and the HLS retry. It is registered on the local player only.
     */
    public class PlaybackStateListener implements Player.Listener {

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            try {
                // Playback has started
                if ((localPlayer != null && localPlayer.getCurrentPosition() > 0) || (castPlayer != null && castPlayer.getCurrentPosition() > 0)) {
                    // True sends the play code and false the pause code; changes before either
                    // player has moved past 0 are ignored.
                    if (playWhenReady) {
                        new SendAnalytics("21", videoPlaying, pageModel).start();
                    } else {
                        new SendAnalytics("22", videoPlaying, pageModel).start();
                    }
                }

            } catch (Exception e) {
                //noinspection ConstantConditions
                GlobalFuncs.logError(true, new Object() {}.getClass().getEnclosingMethod(), e);
            }
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Every state change starts or stops the progress tick.
            updateProgressBar();
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    break;
                case Player.STATE_READY:
                    // Clears any retry message that tryHls left once playback is ready.
                    playerMsg.setText(null);
                    if (!alreadyStarted) {
                        alreadyStarted = true;
                        palSdk.sendPlaybackStart();
                        setPlayingVideoDetails();
                    }
                    break;
                case Player.STATE_ENDED:
                    // At the end of a video the next card plays. On the last card NEXT finds no
                    // card and playback stays ended.
                    setPlayerEvent(null, NEXT);
                    break;
            }
        }

        @Override
        public void onPlayerError(@NonNull PlaybackException error) {
            try {
                // The first error on a load swaps in HLS and retries; a second one shows the error
                // dialog and sends the error code.
                if (!hlsTried)
                    tryHls();
                else {
                    playerMsg.setText(null);
                    //noinspection ConstantConditions
                    GlobalFuncs.logError(true, new Object() {
                    }.getClass().getEnclosingMethod(), error);

                    // In direct-channel mode the dialog's only callback exits the process.
                    // Otherwise its two callbacks close the screen or play the next card.
                    if( GlobalFuncs.isPlayerDirectChannel() )
                        ErrorDialogs.showVideoStreamError( MobiPlayVideo.this, () -> System.exit(1), null);
                    else
                        ErrorDialogs.showVideoStreamError( MobiPlayVideo.this, () -> finish(), () -> setPlayerEvent(null, NEXT));

                    new SendAnalytics("30", videoPlaying, pageModel).start();
                    if ((localPlayer != null && localPlayer.getCurrentPosition() > 0) || (castPlayer != null && castPlayer.getCurrentPosition() > 0))
                        sendVideoEnd(GlobalVars.reasonVideoEnd.PLAYER_ERROR);
                }
            } catch (Exception e) {
                //noinspection ConstantConditions
                GlobalFuncs.logError(true, new Object() {
                }.getClass().getEnclosingMethod(), e);
            }
        }
    }
}
