/*
 * Runs the app's launch screen: it sets up shared global state, then loads the remote
 * configuration and content through two chained background tasks before leaving for the home
 * screen or straight into playback. The first task checks the network and fetches a logic JSON.
 * That JSON's finalClickUrl leads to the manifest, which is stored in GlobalVars and whose result
 * code picks an error dialog or the second task. The second task shows the manifest's splash
 * image, fetches the content feed, organizes it and merges any deep-link data into the DEVICE_INFO
 * macro. It then opens TVHome or MobiHome, or plays the first video. All results pass through
 * static GlobalVars fields, so the manifest must be loaded before the feed, and the feed before
 * organizeData.
 */
package com.alnerix.aquariumstv.shared.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.FragmentActivity;

import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.mobile.activities.MobiHome;
import com.alnerix.aquariumstv.mobile.utils.MobileUtils;
import com.alnerix.aquariumstv.shared.models.ManifestModel;
import com.alnerix.aquariumstv.shared.models.RawFeedInfo;
import com.alnerix.aquariumstv.shared.utils.DataOrganizer;
import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;
import com.alnerix.aquariumstv.shared.utils.GlobalVars;
import com.alnerix.aquariumstv.shared.utils.HttpConnect;
import com.alnerix.aquariumstv.shared.utils.Network;
import com.alnerix.aquariumstv.shared.utils.SendAnalytics;
import com.alnerix.aquariumstv.tv.activities.TVHome;
import com.alnerix.aquariumstv.tv.dialogs.ErrorDialogs;
import com.alnerix.aquariumstv.tv.utils.FontStyles;
import com.alnerix.aquariumstv.tv.utils.TVUtils;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SplashScreen extends FragmentActivity
{
    // Variables
    private final String TAG = getClass().getSimpleName();
    /**
     * Static fields are skipped so that the models' static members are neither read from nor
     * written to JSON; both background tasks reach this instance through their activity reference.
     */
    Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();


    // Views
    ImageView splashImage;
    /**
     * Stays visible until the manifest supplies a splash image; FetchVideoData.onPreExecute hides
     * it.
     */
    private ProgressBar splashScreenLoader;

    // Strings
    String splashURL;

    // Booleans
    boolean splashScreenShown;


    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // Closing a duplicate launcher instance started on top of an existing task
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)){
            // A launcher MAIN intent on an activity that is not the task root means the app is
            // already running, so this copy closes; the return also skips the setup and network
            // fetch below.
            this.finish();
            return;
        }else {
            // Initializing the firebase analytics
            GlobalVars.fbAnalytics = FirebaseAnalytics.getInstance(this);
        }


        // Android requires the feature to be requested before setContentView, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shared_activity_splash_screen);


        // Initializing the UI
        RelativeLayout rootLayout = findViewById(R.id.rootLayout);
        splashImage = findViewById(R.id.splashImage);
        splashScreenLoader = findViewById(R.id.splashScreenLoader);
        TextView appVersion = findViewById(R.id.appVersion);

        FontStyles.setFontArimoBold(10, SplashScreen.this, appVersion, false);

        this.getWindow().getDecorView().setSystemUiVisibility(
                8
        );

        // Checking if google play services are available
        GlobalVars.googleServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);


        // Making the activity full screen
        MobileUtils.makeFullScreen(this);


        // Setting the app version
        final Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
        // The label shows the constant version string with the bounce animation loaded above.
        appVersion.setText(GlobalVars.APP_VERSION);
        appVersion.startAnimation(bounceAnimation);


        // Initializing the static general data
        FirebaseInstallations.getInstance().getId().addOnSuccessListener((installationId) -> GlobalVars.installationId = installationId);
        // Both preference files are held globally for later screens.
        GlobalVars.cwSPref = getSharedPreferences("CW",Context.MODE_PRIVATE);
        GlobalVars.myListSPref = getSharedPreferences("My_List",Context.MODE_PRIVATE);
        // The shared editor writes only to the "CW" file, not to "My_List".
        GlobalVars.editor = GlobalVars.cwSPref.edit();

        /// Making the network call to get the manifest information
        new start(this).execute();
    }


    @Override
    protected void onResume(){
        super.onResume();

        // GA4 (Google Analytics)
        SendAnalytics.trackScreens(this);
    }

    /**
     * Loads the manifest off the main thread and returns a status code: 0 for an invalid URL, 1
     * for no network, 2 for an exception and 3 otherwise. onPostExecute maps the code to a dialog
     * or to the next task.
     */
    private static class start extends AsyncTask<Void, Void, Integer>
    {
        SplashScreen splashScreenCtxt;

        start(SplashScreen splashScreenCtxt)
        {
            this.splashScreenCtxt = splashScreenCtxt;
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            // Checking the network
            if(!new Network().isNetwork(splashScreenCtxt.getBaseContext())){
                // Status 1 leads to the no-internet dialog.
                return 1;
            } else {
                // TV devices and mobile devices use different request templates; the bracketed
                // tokens are filled in by the macro calls below.
                String manifestURL = GlobalFuncs.isATVDevice(splashScreenCtxt) ? "https://logic.castify.ai/srv/logic/?hash=YOUR_HASH&pub_id=YOUR_TV_PUB_ID&rd=1&cad[channel_id]=YOUR_TV_CHANNEL_ID&cad[channel_output]=_manifest&cad[client_type]=1&cad[app_id]=YOUR_TV_APP_ID&cad[ch_brand_name]=&cad[user_id]=[USER_ID]&cad[udid]=[DEVICE_ID]&cad[device_ifa]=[IDFA]&cad[device_mac]=[MAC_ADDRESS]&cad[ads_tracking]=[ADS_TRACKING]&cad[pub_req_id]=[REQUEST_ID]&cad[user_ip]=[EXTERNAL_IP]&cad[appversion]=[APP_VERSION]&cad[device_width]=[WIDTH]&cad[device_height]=[HEIGHT]&cad[app_name]=Aquarium+TV&cad[app_bundle]=YOUR_TV_APP_ID&cad[platform]=[PLATFORM]&cad[device_info]=[DEVICE_INFO]&cad[click_timstamp]=[TIMESTAMP]&cad[store_country]=${COUNTRY}&cad[language]=[LANGUAGE]" : "https://logic.castify.ai/srv/logic/?hash=YOUR_HASH&pub_id=YOUR_MOBILE_PUB_ID&rd=1&cad[channel_id]=YOUR_MOBILE_CHANNEL_ID&cad[channel_output]=_manifest&cad[client_type]=1&cad[app_id]=com.%24%7BPLATFORM%7D.aquariumstv&cad[ch_brand_name]=&cad[user_id]=[USER_ID]&cad[udid]=[DEVICE_ID]&cad[device_ifa]=[IDFA]&cad[device_mac]=[MAC_ADDRESS]&cad[ads_tracking]=[ADS_TRACKING]&cad[pub_req_id]=[REQUEST_ID]&cad[user_ip]=[EXTERNAL_IP]&cad[appversion]=[APP_VERSION]&cad[device_width]=[WIDTH]&cad[device_height]=[HEIGHT]&cad[app_name]=Aquarium+TV&cad[app_bundle]=com.%24%7BPLATFORM%7D.aquariumstv&cad[platform]=[PLATFORM]&cad[device_info]=[DEVICE_INFO]&cad[click_timstamp]=[TIMESTAMP]&cad[store_country]=${COUNTRY}&cad[language]=[LANGUAGE]";

                // Making the network call to get the manifest information
                GlobalFuncs.extractMacros(splashScreenCtxt);
                // extractMacros runs first so the device values exist before constant macros and
                // then the remaining macros are substituted into the URL.
                manifestURL = GlobalFuncs.setConstantMacros(manifestURL);
                manifestURL = GlobalFuncs.setMacros(manifestURL, null, null, null);
                try{
                    // Checking if manifest url is valid or not
                    if(!manifestURL.contains("https")){
                        ErrorDialogs.invalidFeedError(splashScreenCtxt, null, () -> splashScreenCtxt.finish());
                        return 0;
                    } else {
                        // Getting json of manifest
                        JsonObject manifestJson = HttpConnect.fetchJSON(manifestURL);
                        // A null response, or one without finalClickUrl, skips all of the setup
                        // below and still ends with status 3 and no manifest.
                        if (manifestJson != null) {
                            if (manifestJson.has("finalClickUrl")) {
                                GlobalVars.logicData = manifestJson;
                                GlobalFuncs.setLogicData();

                                // The JsonObject is turned back into text so Gson can map it onto
                                // RawFeedInfo.
                                RawFeedInfo rawFeedInfo = splashScreenCtxt.gson.fromJson(String.valueOf(manifestJson), RawFeedInfo.class);
                                if (!GlobalFuncs.checkString(rawFeedInfo.getfinalClickUrl()).isEmpty()) {
                                    GlobalVars.rawFeedInfo = rawFeedInfo;

                                    try {
                                        JsonObject manifestJsonData = HttpConnect.fetchJSON(rawFeedInfo.getfinalClickUrl());
                                        if (manifestJsonData != null) {
                                            // cleanString is applied to the raw manifest text
                                            // before it is mapped to ManifestModel.
                                            ManifestModel manifestModelData = splashScreenCtxt.gson.fromJson(GlobalFuncs.cleanString(String.valueOf(manifestJsonData)), ManifestModel.class);
                                            // The manifest becomes global only when it names a
                                            // non-empty content feed URL. The session id is the
                                            // current time in milliseconds as text.
                                            if (!GlobalFuncs.checkString(manifestModelData.getContent_feed_url()).isEmpty()) {
                                                GlobalVars.sessionId = String.valueOf(new Date().getTime());
                                                GlobalVars.manifestModel = manifestModelData;
                                                // Constant macros are built once the manifest is
                                                // set, and again after the feed is organized.
                                                GlobalFuncs.buildConstantMacros();
                                                GlobalVars.beaconModel = DataOrganizer.getBeaconModel();

                                                Log.e("sessionId", "" + GlobalVars.sessionId);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Failures in this second fetch are only logged, so the
                                        // task still returns 3.
                                        GlobalFuncs.logError( false, new Object(){}.getClass().getEnclosingMethod(), e);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    GlobalFuncs.logError( false, new Object(){}.getClass().getEnclosingMethod(), e);
                    // Any failure while building the URL or fetching the first JSON yields status
                    // 2, the feed-generation error.
                    return 2;
                }
            }


            // This is reached both on success and when the manifest was silently not loaded;
            // FetchVideoData then turns a null manifestModel into "error".
            return 3;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            super.onPostExecute(result);

            // doInBackground returns only 0 to 3, so every result has a case here.
            switch(result)
            {
                case 0:
                    ErrorDialogs.invalidFeedError(splashScreenCtxt, null, () -> splashScreenCtxt.finish());
                    break;

                case 1:
                    ErrorDialogs.noInternetError(splashScreenCtxt, null, () -> splashScreenCtxt.finish());
                    break;

                case 2:
                    ErrorDialogs.feedGenError(splashScreenCtxt, null, () -> splashScreenCtxt.finish());
                    break;

                case 3:
                    // Go to the final step
                    new FetchVideoData(splashScreenCtxt).execute();
                    break;
            }
        }
    }

    // Subclass to fetch videos data in the background
    private static class FetchVideoData extends AsyncTask<Void, Void, String>
    {
        /**
         * This reference is used for views, intents and finishing the splash.
         */
        SplashScreen splashScreen;

        FetchVideoData(SplashScreen splashScreenCtxt)
        {
            this.splashScreen = splashScreenCtxt;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            try{
                // Initializing the containers for the data
                GlobalFuncs.resetGlobalVarContainers();

                // Setting the splash image and removing the loader
                if((GlobalVars.manifestModel != null) && GlobalVars.manifestModel.getSplash_screen() != null && (!GlobalVars.manifestModel.getSplash_screen().isEmpty()))
                {
                    splashScreen.splashScreenLoader.setVisibility(View.GONE);

                    // Starts an analytics send on its own thread with all arguments null.
                    new SendAnalytics(null, null, null).start();

                    String splashImageUrl = GlobalVars.manifestModel.getSplash_screen();
                    GlobalFuncs.setAppLogo(splashImageUrl, splashScreen, splashScreen.splashImage);
                    // The flag is set but never read in this class.
                    splashScreen.splashScreenShown = true;
                }
            } catch (Exception e){
                    GlobalFuncs.logError( true, new Object(){}.getClass().getEnclosingMethod(), e);
                // Any failure while preparing the screen shows the generic error, whose action
                // closes the splash.
                ErrorDialogs.genError(splashScreen, null, () -> splashScreen.finish());
            }
        }

        @Override
        protected String doInBackground(Void... params)
        {
            try{
                // Checking if the manifest information is null
                if(GlobalVars.manifestModel == null)
                {
                    // This covers every path where the first task did not store a usable manifest.
                    return "error";
                }

                // The feed URL is chosen for the user's country by GlobalFuncs; fetchJSON may
                // return null.
                GlobalVars.feedMainData = HttpConnect.fetchJSON(GlobalFuncs.getUserCountryContentFeed());
                try{
                    if(GlobalVars.feedMainData != null) {
                        // The fetched object is re-parsed from its text form. If that fails, the
                        // error is only logged and feedMainData keeps the fetched value.
                        GlobalVars.feedMainData = JsonParser.parseString(String.valueOf(GlobalVars.feedMainData)).getAsJsonObject();
                    }
                }catch (Exception e){
                    GlobalFuncs.logError(true, new Object() {
                    }.getClass().getEnclosingMethod(), e);
                }
            } catch (Exception e){
                    GlobalFuncs.logError( true, new Object(){}.getClass().getEnclosingMethod(), e);
                // Errors from the fetch itself end the task with "error".
                return "error";
            }

            return "ok";
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // Checking if error occurred
            if(result.equals("error")){
                // Unlike the other dialogs, this one ends the whole process with exit code 1
                // instead of just finishing the activity.
                ErrorDialogs.invalidFeedError(splashScreen, null, () -> System.exit(1));
            } else {
                // Organizing the data
                DataOrganizer.organizeData();
                GlobalFuncs.buildConstantMacros();

                // Checking the language direction
                GlobalVars.isLTR = (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                        View.LAYOUT_DIRECTION_LTR);

                // The graphics RTL flag can only force right-to-left; it never switches an RTL
                // locale back to LTR.
                if (GlobalVars.graphics != null && GlobalVars.graphics.isRtl()) {
                    GlobalVars.isLTR = false;
                }

                // Checking for intent data
                String videoID = null;
                // A deep link carries the video id as its last path segment and its source in
                // "src". For example, /watch/abc123?src=mail gives videoID "abc123" and source
                // "mail".
                Uri uri = splashScreen.getIntent().getData();
                if(uri != null){
                    List<String> pathSegments = uri.getPathSegments();
                    String source = uri.getQueryParameter("src");
                    // A URI without path segments leaves videoID null.
                    videoID = (pathSegments.size() > 0) ? pathSegments.get(pathSegments.size() - 1) : null ;
                    JsonObject deepLinkInfo = new JsonObject();
                    deepLinkInfo.addProperty("is_deeplink", true);
                    deepLinkInfo.addProperty("content_id", videoID);
                    deepLinkInfo.addProperty("source", source);
                    // If a DEVICE_INFO macro exists, it is parsed as JSON and gains a "source"
                    // property. That property holds the deep-link object serialized as a string,
                    // so it is nested JSON in text form.
                    String macroStr = GlobalVars.constantMacros.get("DEVICE_INFO");
                    if(GlobalFuncs.hasValue(macroStr)){
                        JsonObject jsonObject = splashScreen.gson.fromJson(macroStr, JsonObject.class);
                        jsonObject.addProperty("source", deepLinkInfo.toString());
                        GlobalVars.constantMacros.put("DEVICE_INFO", jsonObject.toString());
                    }
                }

                // Sends analytics after the deep-link data has been merged into the macros.
                new SendAnalytics(null, null, null).start();

                // Checking if the home screen is enabled or not
                GlobalVars.hasHomeScreen = GlobalVars.graphics != null && GlobalFuncs.hasValue(GlobalVars.graphics.getHomeScreen()) && Integer.parseInt(GlobalVars.graphics.getHomeScreen()) > 0 && GlobalVars.allVideos.size() > 1;
                // The home screen needs graphics, a home_screen value that parses to an integer
                // above 0, and more than one video. For example, "1" with five videos opens home,
                // while "0" or a single video goes straight to playback.
                if(GlobalVars.hasHomeScreen) {
                    Intent HomeActivityIntent = new Intent(splashScreen, MobiHome.class);
                    if (GlobalFuncs.isATVDevice(splashScreen))
                    {
                        // TV devices replace the mobile home intent with the TV one.
                        HomeActivityIntent = new Intent(splashScreen, TVHome.class);
                    }
                    Bundle extras = new Bundle();
                    // getVideo receives the deep-link id, or null when there was no deep link.
                    extras.putParcelable("deepLinkVideo", GlobalFuncs.getVideo(videoID));
                    HomeActivityIntent.putExtras(extras);
                    HomeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    GlobalVars.hasHomeScreen = true;
                    splashScreen.startActivity(HomeActivityIntent);
                    // The splash is finished so it is not left in the back stack behind the home
                    // screen.
                    splashScreen.finish();
                } else {
                   try {
                       if (GlobalFuncs.isATVDevice(splashScreen)) {
                           // Playback takes the first entry of GlobalVars.videos and the first
                           // video in its list; an empty map or list throws, and the catch below
                           // handles it.
                           TVUtils.playVideo(
                                   splashScreen,
                                   null,
                                   GlobalVars.typePlaylist,
                                   GlobalVars.videos.entrySet().iterator().next().getValue().get(0)
                           );
                       } else {
                           // The mobile player is given an empty list and nulls for the other
                           // arguments.
                           MobileUtils.playVideo(
                                   splashScreen,
                                   null,
                                   new ArrayList<>(),
                                   GlobalVars.videos.entrySet().iterator().next().getValue().get(0),
                                   null
                           );
                       }

                       // The splash closes once playback has been started.
                       splashScreen.finish();
                   } catch (Exception e) {
                       GlobalFuncs.logError( true, new Object(){}.getClass().getEnclosingMethod(), e);
                       // A playback failure is logged and shows the generic error, which closes
                       // the splash.
                       ErrorDialogs.genError(splashScreen, null, splashScreen::finish);
                   }
                }


            }
        }
    }
}
