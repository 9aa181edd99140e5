/*
 * Wraps the IMA PAL nonce SDK so that a video starts only after its nonce request settles. The
 * constructor builds a NonceLoader, with storage consent taken from a permission check.
 * generateAdNonce builds a NonceRequest for one VideoCard and hands the result to an inner
 * callback. On success, the callback keeps the NonceManager and nonce on this object and stores
 * the nonce on the card. On either success or failure, it starts playback in the hosting activity.
 * sendPlaybackStart and sendPlaybackEnd do nothing until a NonceManager has arrived.
 */
package com.alnerix.aquariumstv.shared.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.alnerix.aquariumstv.mobile.activities.MobiPlayVideo;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.tv.activities.TVPlayerActivity;
import com.google.ads.interactivemedia.pal.ConsentSettings;
import com.google.ads.interactivemedia.pal.NonceLoader;
import com.google.ads.interactivemedia.pal.NonceManager;
import com.google.ads.interactivemedia.pal.NonceRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.RandomStringUtils;

public class PALSdk {
    public NonceLoader nonceLoader;
    /**
     * Both this and nonce stay null until a load succeeds. Each later success replaces them.
     */
    public NonceManager nonceManager;
    public String nonce;
    private final Context context;

    public PALSdk(Context context) {
        this.context = context;
        boolean consent = getConsentToStorage();
        ConsentSettings consentSettings =
                ConsentSettings.builder().allowStorage(consent).build();
        nonceLoader = new NonceLoader(context, consentSettings);
    }

    public void generateAdNonce(VideoCard videoCard) {
        Set<Integer> supportedApiFramework = new HashSet<>();
        supportedApiFramework.add(2);
        supportedApiFramework.add(7);
        supportedApiFramework.add(9);

        // Each request gets a new random 20-character upper-case alphanumeric ppid, so no id
        // carries over between videos.
        String ppid = RandomStringUtils.randomAlphanumeric(20).toUpperCase();


        NonceRequest request =
                NonceRequest.builder()
                .omidVersion("1.0.0")
                .omidPartnerVersion("6.2.1")
                .omidPartnerName("Castify")
                .playerType("Exoplayer")
                .playerVersion("1.0.0")
                .ppid(ppid)
                .sessionId(videoCard.getContentSessionID())
                .supportedApiFrameworks(supportedApiFramework)
                .willAdAutoPlay(true)
                .willAdPlayMuted(false).build();

        NonceCallbackImpl callback = new NonceCallbackImpl(videoCard);
        // The load is asynchronous. This returns at once, and playback starts later from the
        // callback.
        nonceLoader.loadNonceManager(request)
                .addOnSuccessListener(callback)
                .addOnFailureListener(callback);
    }

    // Our simplified helper function to get the consent (if we have it)
    private boolean getConsentToStorage() {
        return ContextCompat.checkSelfPermission(
                context,
                "READ_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED;
    }

    public void sendPlaybackStart() {
        if (nonceManager != null) {
            nonceManager.sendPlaybackStart();
        }
    }

    public void sendPlaybackEnd() {
        if (nonceManager != null) {
            nonceManager.sendPlaybackEnd();
        }
    }

    /**
     * One callback is made per request and holds that request's card. The nonceManager and nonce
     * fields are shared by all callbacks, so they end up holding the latest success.
     */
    private class NonceCallbackImpl implements OnSuccessListener, OnFailureListener {
        VideoCard videoCard;

        NonceCallbackImpl(VideoCard videoCard) {
            this.videoCard = videoCard;
        }

        @Override
        public void onFailure(Exception e) {
            GlobalFuncs.logError(true, Objects.requireNonNull(new Object() {
            }.getClass().getEnclosingMethod()), e);
            // The context must be a MobiPlayVideo or a TVPlayerActivity, because any other type
            // fails the cast. Playback still goes ahead here, with no nonce set on the card.
            if (context instanceof MobiPlayVideo) {
                ((MobiPlayVideo) context).playVideoLocal(videoCard, 0);
            }else {
                ((TVPlayerActivity) context).playVideo(videoCard);
            }
        }

        @Override
        public void onSuccess(Object result) {
            // Replaces any earlier manager, so start and end signals go to the nonce of the most
            // recent success.
            nonceManager = (NonceManager) result;
            nonce = nonceManager.getNonce();
            videoCard.setNonce(nonce);
            if (context instanceof MobiPlayVideo) {
                ((MobiPlayVideo) context).playVideoLocal(videoCard, 0);
            }else {
                ((TVPlayerActivity) context).playVideo(videoCard);
            }
        }
    }

}
