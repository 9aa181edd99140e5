/*
 * Groups helpers around the shared state in GlobalVars. Macro handling runs in order:
 * extractMacros fills constantMacros with device values, buildConstantMacros adds the session and
 * installation ids, and setConstantMacros or setMacros substitute them into feed, image, caption
 * and beacon URLs. Feed lookups delegate to DataOrganizer or scan GlobalVars' lists. Image helpers
 * fetch on a new thread and post the result to the main thread through one shared Handler. The
 * rest format durations, build ad breaks and subtitle tracks, chain DPAD focus and set up the
 * analytics plugin.
 */
package com.alnerix.aquariumstv.shared.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnerix.aquariumstv.shared.models.PageModel;
import com.alnerix.aquariumstv.shared.models.PlayList;
import com.alnerix.aquariumstv.shared.models.VideoCaption;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.gson.JsonObject;
import com.npaw.youbora.lib6.plugin.Options;
import com.npaw.youbora.lib6.plugin.Plugin;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Static helpers shared by the phone and TV screens.
 */
public class GlobalFuncs {
    private static final String TAG = "GlobalFuncs";
    /**
     * Bound to the main looper, so runnables posted from worker threads touch views on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each setNPAW call replaces it, so it holds the plugin of the last card set up.
     */
    public static Plugin npawPlugin;

    /**
     * With show true, it logs at error level with the stack trace. With false, it logs a warning
     * with only the exception's text. A null method is logged as "unknown".
     */
    public static void logError(boolean show, Method method, Throwable e) {
        String where = method != null ? method.getName() : "unknown";
        if (show) Log.e(TAG, where, e);
        else Log.w(TAG, where + ": " + e);
    }

    public static boolean hasValue(String value) {
        // Whitespace-only strings count as empty, so "  " gives false.
        return value != null && !value.trim().isEmpty();
    }

    public static String checkString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Drops control characters (other than line breaks and tabs) that would break parsing.
     */
    public static String cleanString(String value) {
        // Null becomes "" first, then every control character except carriage return, newline and
        // tab is removed, so a NUL inside a word disappears while line breaks stay.
        return checkString(value).replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "");
    }

    public static boolean isATVDevice(Context context) {
        // The mask keeps only the UI mode type bits and drops the night-mode bits that share
        // uiMode.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return uiMode == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    // Macros

    /**
     * Reads the device and app values that the URLs' macros name.
     */
    public static void extractMacros(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Map<String, String> macros = GlobalVars.constantMacros;
        // ANDROID_ID serves as both DEVICE_ID and USER_ID, and a null result becomes "".
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        macros.put("DEVICE_ID", checkString(deviceId));
        macros.put("USER_ID", checkString(deviceId));
        // These get fixed values ("" or "0"), so their placeholders are removed from URLs instead
        // of staying as written.
        macros.put("IDFA", "");
        macros.put("MAC_ADDRESS", "");
        macros.put("ADS_TRACKING", "0");
        // A new random id is made on every extractMacros call.
        macros.put("REQUEST_ID", UUID.randomUUID().toString());
        macros.put("EXTERNAL_IP", "");
        macros.put("APP_VERSION", GlobalVars.APP_VERSION);
        macros.put("APP_BUNDLE", context.getPackageName());
        // Raw pixels, unlike getScreenWidth, which returns dp.
        macros.put("WIDTH", String.valueOf(metrics.widthPixels));
        macros.put("HEIGHT", String.valueOf(metrics.heightPixels));
        macros.put("PLATFORM", isATVDevice(context) ? "androidtv" : "android");
        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("manufacturer", Build.MANUFACTURER);
        deviceInfo.addProperty("model", Build.MODEL);
        deviceInfo.addProperty("os_version", Build.VERSION.RELEASE);
        // Stored as JSON text, and replaceMacros URL-encodes it, so braces and quotes are escaped
        // in the URL.
        macros.put("DEVICE_INFO", deviceInfo.toString());
        // Fixed at extraction, but buildMacros overwrites it with the current time for each
        // beacon.
        macros.put("TIMESTAMP", String.valueOf(System.currentTimeMillis()));
        macros.put("LANGUAGE", Locale.getDefault().getLanguage());
        // COUNTRY picks the country feed in getUserCountryContentFeed.
        macros.put("COUNTRY", Locale.getDefault().getCountry());
    }

    /**
     * Adds the values known once the manifest is loaded: the session and the installation.
     */
    public static void buildConstantMacros() {
        // Both ids are read at call time, so a call before they are set stores "".
        GlobalVars.constantMacros.put("SESSION_ID", checkString(GlobalVars.sessionId));
        GlobalVars.constantMacros.put("INSTALLATION_ID", checkString(GlobalVars.installationId));
    }

    public static String setConstantMacros(String url) {
        return replaceMacros(url, GlobalVars.constantMacros);
    }

    public static String setMacros(String url, VideoCard videoCard, PageModel pageModel, String event) {
        return replaceMacros(url, buildMacros(videoCard, pageModel, event));
    }

    /**
     * Fills [NAME] and ${NAME} with the URL-encoded value; names without a value stay as written.
     */
    private static String replaceMacros(String url, Map<String, String> macros) {
        if (url == null) return null;
        for (Map.Entry<String, String> macro : macros.entrySet()) {
            // Form encoding: a space becomes "+" and "&" becomes "%26", and a null value becomes
            // "".
            String value = URLEncoder.encode(checkString(macro.getValue()), StandardCharsets.UTF_8);
            // Both placeholder styles get the same value, so with WIDTH 1080 both "[WIDTH]" and
            // "${WIDTH}" become "1080".
            url = url.replace("[" + macro.getKey() + "]", value).replace("${" + macro.getKey() + "}", value);
        }
        return url;
    }

    /**
     * The beacon's values: the constant macros, the event, and the card's and page's values.
     */
    public static Map<String, String> buildMacros(VideoCard videoCard, PageModel pageModel, String event) {
        // Works on a copy, so per-beacon values never enter the shared constantMacros.
        Map<String, String> macros = new HashMap<>(GlobalVars.constantMacros);
        macros.put("TIMESTAMP", String.valueOf(System.currentTimeMillis()));
        // Read again so a session id set after buildConstantMacros is still sent.
        macros.put("SESSION_ID", checkString(GlobalVars.sessionId));
        macros.put("EVENT", checkString(event));
        // An event with no entry in GlobalVars.beaconEvents gives "".
        macros.put("EVENT_VALUE", checkString(GlobalVars.beaconEvents.get(event)));
        if (videoCard != null) {
            macros.put("VIDEO_ID", checkString(videoCard.getId()));
            macros.put("VIDEO_TITLE", checkString(videoCard.getTitle()));
            macros.put("VIDEO_DURATION", checkString(videoCard.getVideoDuration()));
            macros.put("VIDEO_POSITION", String.valueOf(videoCard.getCurrentPlayPosition()));
            macros.put("CONTENT_SESSION_ID", checkString(videoCard.getContentSessionID()));
        }
        if (pageModel != null) {
            // PAGE_ID carries the page type id, not page_id.
            macros.put("PAGE_ID", String.valueOf(pageModel.getPage_type_id()));
            macros.put("PAGE_TITLE", checkString(pageModel.getMenu_title()));
        }
        return macros;
    }

    /**
     * Takes the beacon URLs and the share host from the logic server's answer.
     */
    public static void setLogicData() {
        JsonObject logic = GlobalVars.logicData;
        // Each key is optional, and a missing one keeps the earlier global value. logicData must
        // be non-null.
        if (logic.has("urlSession")) GlobalVars.urlSessionUrl = logic.get("urlSession").getAsString();
        if (logic.has("urlVideo")) GlobalVars.urlVideo = logic.get("urlVideo").getAsString();
        if (logic.has("channelHostUrl")) GlobalVars.CHANNEL_HOST_URL = logic.get("channelHostUrl").getAsString();
    }

    /**
     * Clears the containers organizeData appends to, ready for the next feed.
     */
    public static void resetGlobalVarContainers() {
        GlobalVars.menus.clear();
        GlobalVars.allPages.clear();
        GlobalVars.allVideos.clear();
        GlobalVars.allPlaylists.clear();
        GlobalVars.videos.clear();
    }

    /**
     * The store country's own feed where the manifest lists one, else its content feed.
     */
    public static String getUserCountryContentFeed() {
        String url = GlobalVars.manifestModel.getContent_feed_url();
        Map<String, String> countryFeeds = GlobalVars.manifestModel.getCountry_content_feeds();
        String country = GlobalVars.constantMacros.get("COUNTRY");
        // With COUNTRY "DE" and a "DE" entry in country_content_feeds, that URL replaces
        // content_feed_url; otherwise the default stays.
        if (countryFeeds != null && countryFeeds.containsKey(country)) url = countryFeeds.get(country);
        // Constant macros go in first, then setMacros with no card, page or event fills the rest,
        // including a fresh TIMESTAMP and an empty EVENT.
        return setMacros(setConstantMacros(url), null, null, null);
    }

    // Feed lookups

    public static VideoCard getVideo(String videoId) {
        return DataOrganizer.getAVideoContent(videoId);
    }

    public static PlayList getAVideoPlaylist(VideoCard videoCard) {
        return DataOrganizer.getVideoPlaylist(videoCard);
    }

    public static int getHomePageId() {
        PageModel home = DataOrganizer.getPage(null, "home", -1, -1);
        // -1 means no page has the "home" client class.
        return home != null ? home.getPage_type_id() : -1;
    }

    public static List<VideoCard> searchVideo(String query) {
        List<VideoCard> result = new ArrayList<>();
        for (VideoCard card : GlobalVars.allVideos) {
            // A blank query returns every card. Otherwise a title matches when it contains the
            // query in any case, so "reef" finds "Coral Reef Tour".
            if (!hasValue(query) || checkString(card.getTitle()).toLowerCase().contains(query.toLowerCase())) {
                result.add(card);
            }
        }
        return result;
    }

    public static PlayList getContainer(int pageId) {
        for (PlayList playList : GlobalVars.allPlaylists) {
            // The first container tied to the page wins.
            if ("container".equals(playList.getType()) && playList.getPage_id() == pageId) return playList;
        }
        return null;
    }

    public static List<PlayList> getContainerCategories(PlayList container) {
        List<PlayList> categories = new ArrayList<>();
        for (PlayList playList : GlobalVars.allPlaylists) {
            // container and its entity id must be non-null, and only direct children of type
            // "category" are returned.
            if ("category".equals(playList.getType()) && container.getEntity_id().equals(playList.getParent_id())) {
                categories.add(playList);
            }
        }
        return categories;
    }

    /**
     * The feed's playlists whose parent is one of the given containers or categories.
     */
    public static List<PlayList> getCategoryContents(List<PlayList> categories) {
        List<PlayList> playLists = new ArrayList<>();
        if (categories == null) return playLists;
        // Only playlists mapped by organizeData can match, and the result follows that map's order
        // rather than the order of the given categories.
        for (PlayList playList : GlobalVars.videos.keySet()) {
            for (PlayList category : categories) {
                if (category.getEntity_id() != null && category.getEntity_id().equals(playList.getParent_id())) {
                    playLists.add(playList);
                    // The break adds each playlist at most once, even if the given list repeats a
                    // parent.
                    break;
                }
            }
        }
        return playLists;
    }

    /**
     * Copies of the playlists' card lists, so a screen may reorder them.
     */
    public static LinkedHashMap<PlayList, List<VideoCard>> getPlaylistVideos(List<PlayList> playLists) {
        LinkedHashMap<PlayList, List<VideoCard>> videos = new LinkedHashMap<>();
        for (PlayList playList : playLists) {
            List<VideoCard> cards = GlobalVars.videos.get(playList);
            // Playlists missing from GlobalVars.videos are skipped, and the result keeps the order
            // of the given list.
            if (cards != null) videos.put(playList, new ArrayList<>(cards));
        }
        return videos;
    }

    // Images

    public static void loadImage(String url, Context context, ImageView imageView) {
        // A blank URL or missing view does nothing, and a failed download leaves the view's image
        // as it was.
        if (!hasValue(url) || imageView == null) return;
        // Each call starts its own thread and sets the bitmap through mainHandler.
        runOnNewThread(() -> {
            Bitmap bitmap = fetchBitmap(url);
            if (bitmap != null) mainHandler.post(() -> imageView.setImageBitmap(bitmap));
        });
    }

    public static void setAppLogo(String url, Context context, ImageView imageView) {
        loadImage(url, context, imageView);
    }

    /**
     * Blocking: call it off the main thread.
     */
    public static Drawable drawableFromUrl(String url) {
        Bitmap bitmap = fetchBitmap(url);
        return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    private static Bitmap fetchBitmap(String url) {
        // Constant macros are filled in before fetching, and try-with-resources closes the stream.
        try (InputStream in = new URL(setConstantMacros(url)).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Failures are logged as warnings and give null, which each caller in this class
            // checks before use.
            logError(false, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
        return null;
    }

    /**
     * A menu item's icon from a URL, scaled to the given size.
     */
    public static void setResource(String url, Context context, MenuItem item, int width, int height) {
        if (!hasValue(url)) return;
        runOnNewThread(() -> {
            Bitmap bitmap = fetchBitmap(url);
            if (bitmap != null) {
                // Scaled with filtering to exactly width by height pixels, whatever the source
                // aspect ratio.
                Drawable icon = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
                mainHandler.post(() -> item.setIcon(icon));
            }
        });
    }

    public static void setPageBg(Context context, View view, PageModel pageModel) {
        if (pageModel == null || !hasValue(pageModel.getBackground())) return;
        runOnNewThread(() -> {
            Drawable background = drawableFromUrl(pageModel.getBackground());
            if (background != null) mainHandler.post(() -> view.setBackground(background));
        });
    }

    // Screen

    public static void toast(Context context, String message) {
        // Toast needs a looper thread, such as the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void runOnNewThread(Runnable runnable) {
        // A plain thread per call, with no pool or limit.
        new Thread(runnable).start();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density give dp, so 1080 px at density 3.0 is 360.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static boolean isPortraitOrientation(Context context) {
        // Anything but landscape, including undefined, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The orientation the screen has now, or (current false) the one the activity asked for.
     */
    public static int getOrientation(Context context, boolean current) {
        // Only a landscape request is checked, and short-circuiting means the Activity cast
        // happens only when current is false.
        if (!current && ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
        return context.getResources().getConfiguration().orientation;
    }

    public static void configStatusBar(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void changeToRTL(Activity activity) {
        // Does nothing when isLTR is true, so it never switches a window back to left-to-right.
        if (!GlobalVars.isLTR) activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * A DPAD key on one view moves the focus to another; with no target the key keeps the focus.
     * A later call for the same view and key names the fallback for when the earlier target does
     * not show: it is set on that target, which Android follows on when the target is not visible.
     */
    public static void focusToView(View from, View to, int keyCode) {
        int target = to != null ? to.getId() : from.getId();
        int[] nextIds = {from.getNextFocusUpId(), from.getNextFocusDownId(), from.getNextFocusLeftId(), from.getNextFocusRightId()};
        // The array follows the key codes DPAD_UP, DOWN, LEFT, RIGHT, so keyCode minus DPAD_UP
        // picks the matching next-focus id, and keyCode must be one of those four.
        int earlier = nextIds[keyCode - KeyEvent.KEYCODE_DPAD_UP];
        // Example: focusToView(a, b, DOWN) sets a's down link to b. A later focusToView(a, c,
        // DOWN) finds b already set and calls focusToView(b, c, DOWN), which links b down to c.
        if (earlier != View.NO_ID) {
            // The view itself always shows, and a chain that reaches the target needs nothing more.
            if (earlier != from.getId() && earlier != target)
                focusToView(from.getRootView().findViewById(earlier), to != null ? to : from, keyCode);
            // The existing link is kept, so the first target named for a view and key keeps
            // priority.
            return;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                from.setNextFocusUpId(target);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                from.setNextFocusDownId(target);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                from.setNextFocusLeftId(target);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                from.setNextFocusRightId(target);
                break;
        }
    }

    /**
     * The colour with its alpha lowered by the given percentage: 0 keeps it opaque.
     */
    public static int getColorWithOpacity(String color, int transparencyPercent) {
        // With 25, alpha is round(255 × 0.75) = 191. With 0, it is 255, and with 100 it is 0.
        int alpha = Math.round(255 * (100 - transparencyPercent) / 100f);
        // The parsed colour's own alpha is replaced, so "#80FF0000" with 0 becomes opaque red.
        return (Color.parseColor(color) & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * Cuts a long text to its first lines, ending with a coloured "read more" text.
     */
    public static void makeTextViewResizable(TextView textView, int maxLines, String expandText, String color) {
        // Posted so it runs after layout, when getLayout and the line count exist.
        textView.post(() -> {
            // With no layout yet, or text within maxLines, the text is left as it is.
            if (textView.getLayout() == null || textView.getLineCount() <= maxLines) return;
            int end = Math.max(0, textView.getLayout().getLineEnd(maxLines - 1) - expandText.length());
            SpannableStringBuilder text = new SpannableStringBuilder(textView.getText().subSequence(0, end)).append(expandText);
            // color is hex without the "#", such as "FFAA00", and only the appended text is
            // coloured.
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#" + color)), end, text.length(), 0);
            textView.setText(text);
        });
    }

    // Videos

    public static String getDurationString(int seconds, boolean alwaysHours) {
        // 3725 s gives "1:02:05". 65 s gives "1:05", or "0:01:05" with alwaysHours.
        int hours = seconds / 3600, minutes = seconds % 3600 / 60, secs = seconds % 60;
        if (hours > 0 || alwaysHours) return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /**
     * "01:02:03" gives 3723; a value that is not a time gives -1.
     */
    public static long convertToSec(String time) {
        try {
            long seconds = 0;
            // Each part multiplies the total by 60 before adding, so "2:30" gives 150 and "45"
            // gives 45. Null, empty or non-numeric input falls to the catch.
            for (String part : time.split(":")) seconds = seconds * 60 + Long.parseLong(part.trim());
            return seconds;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void showVideoStatistics(Context context, VideoCard videoCard, LinearLayout holder) {
        // Clears earlier rows, so repeated calls replace rather than stack.
        holder.removeAllViews();
        Map<String, String> rows = new LinkedHashMap<>();
        if (!videoCard.isIs_live_streaming() && hasValue(videoCard.getVideoDuration())) {
            // The duration must be whole seconds, since a value such as "1:30" makes parseInt
            // throw to the caller.
            rows.put("Duration", getDurationString(Integer.parseInt(videoCard.getVideoDuration()), false));
        }
        // Statistics follow the Duration row, and a statistic keyed "Duration" replaces that row's
        // value in its place.
        if (videoCard.getStatistics() != null) rows.putAll(videoCard.getStatistics());
        for (Map.Entry<String, String> row : rows.entrySet()) {
            TextView text = new TextView(context);
            text.setText(row.getKey() + ": " + row.getValue());
            holder.addView(text);
        }
    }

    public static void shareVideo(Context context, VideoCard videoCard) {
        // Without a share URL, id 42 gives the link CHANNEL_HOST_URL + "/watch/42".
        String link = hasValue(videoCard.getShare_url()) ? videoCard.getShare_url() : GlobalVars.CHANNEL_HOST_URL + "/watch/" + videoCard.getId();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, videoCard.getTitle());
        share.putExtra(Intent.EXTRA_TEXT, videoCard.getTitle() + " " + link);
        context.startActivity(Intent.createChooser(share, "Share video"));
    }

    /**
     * With no home screen the player is the channel itself.
     */
    public static boolean isPlayerDirectChannel() {
        return !GlobalVars.hasHomeScreen;
    }

    /**
     * The card's English caption, else its first one, as a WebVTT subtitle track.
     */
    public static MediaItem.SubtitleConfiguration buildSubtitleConfig(VideoCard videoCard) {
        if (videoCard.getCaptions() == null || videoCard.getCaptions().isEmpty()) return null;
        // The first caption is the fallback when no caption is "en", and the first "en" caption
        // wins when several exist.
        VideoCaption caption = videoCard.getCaptions().get(0);
        for (VideoCaption each : videoCard.getCaptions()) {
            if ("en".equals(each.getSrclang())) {
                caption = each;
                break;
            }
        }
        // Caption URLs get constant macros too, and the track is flagged as the default one.
        return new MediaItem.SubtitleConfiguration.Builder(Uri.parse(setConstantMacros(caption.getSrc())))
                .setMimeType(MimeTypes.TEXT_VTT)
                .setLanguage(caption.getSrclang())
                .setLabel(caption.getLabel())
                .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                .build();
    }

    /**
     * Mid-roll break times ("HH:MM:SS") every ad break interval of the ad model, within the
     * video; none for live streams.
     */
    public static List<String> adBreaksGenerate(VideoCard videoCard) {
        List<String> adBreaks = new ArrayList<>();
        // No ad model, a non-positive interval, a live stream or a blank duration each give an
        // empty list.
        if (GlobalVars.adModel == null || GlobalVars.adModel.getAd_break_interval() <= 0
                || videoCard.isIs_live_streaming() || !hasValue(videoCard.getVideoDuration())) {
            return adBreaks;
        }
        int duration = Integer.parseInt(videoCard.getVideoDuration());
        // Breaks start one interval in and stop before the end: interval 600 and duration 1800
        // give 600 and 1200, not 1800.
        for (int time = GlobalVars.adModel.getAd_break_interval(); time < duration; time += GlobalVars.adModel.getAd_break_interval()) {
            // getDurationString(600, true) gives "0:10:00", and the regex pads a one-digit hour to
            // "00:10:00".
            adBreaks.add(getDurationString(time, true).replaceFirst("^(\\d):", "0$1:"));
        }
        return adBreaks;
    }

    /**
     * Fills the tag's [AD_BREAKS] macro with the break times in seconds, comma-separated.
     */
    public static String adUrlConfigAdBreaks(List<String> adBreaks, String adTagUrl, VideoCard videoCard) {
        List<String> seconds = new ArrayList<>();
        // Each time turns back into seconds, so ["00:10:00", "00:20:00"] fills the macro as
        // "600,1200", encoded as "600%2C1200".
        for (String adBreak : adBreaks) seconds.add(String.valueOf(convertToSec(adBreak)));
        Map<String, String> macros = new HashMap<>();
        macros.put("AD_BREAKS", String.join(",", seconds));
        // Only [AD_BREAKS] and ${AD_BREAKS} change, and other macros in the tag stay as written.
        return replaceMacros(adTagUrl, macros);
    }

    /**
     * Hands the player and the card to the NPAW video analytics.
     */
    public static void setNPAW(Context context, ExoPlayer player, VideoCard videoCard) {
        Options options = new Options();
        options.setContentId(videoCard.getId());
        options.setContentTitle(videoCard.getTitle());
        options.setContentResource(videoCard.getStreamURL());
        options.setContentIsLive(videoCard.isIs_live_streaming());
        // Each call makes a new plugin on the application context, so the plugin does not hold the
        // activity.
        npawPlugin = new Plugin(options, context.getApplicationContext());
        // Without a player, the plugin is made but gets no adapter.
        if (player != null) npawPlugin.setAdapter(player);
    }
}
