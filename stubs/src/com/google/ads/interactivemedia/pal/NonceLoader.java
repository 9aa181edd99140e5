/*
 * Stand-in for play-services-pal (NonceLoader), which the registry does not serve. Written from
 * the app's calls only. It makes the nonce locally, with no server: the URL-safe Base64 (no
 * padding) of a few request fields followed by 16 random bytes, so every nonce is new and opaque.
 * The returned Task is already complete; listeners added without an executor run on the main
 * thread.
 */
package com.google.ads.interactivemedia.pal;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

public final class NonceLoader {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final ConsentSettings consentSettings;

    /** The context is not needed by this stand-in; it is kept for the callers' signature. */
    public NonceLoader(Context context, ConsentSettings consentSettings) {
        this.consentSettings = consentSettings;
    }

    public Task<NonceManager> loadNonceManager(NonceRequest request) {
        if (request == null) {
            return Tasks.forException(new IllegalArgumentException("NonceRequest is null"));
        }
        return Tasks.forResult(new NonceManager(makeNonce(request)));
    }

    private String makeNonce(NonceRequest request) {
        String fields = String.join("|",
                request.playerType,
                request.playerVersion,
                String.valueOf(request.sessionId),
                consentSettings != null && consentSettings.allowStorage() ? request.ppid : "");
        byte[] fieldBytes = fields.getBytes(StandardCharsets.UTF_8);
        byte[] randomBytes = new byte[16];
        RANDOM.nextBytes(randomBytes);
        byte[] all = new byte[fieldBytes.length + randomBytes.length];
        System.arraycopy(fieldBytes, 0, all, 0, fieldBytes.length);
        System.arraycopy(randomBytes, 0, all, fieldBytes.length, randomBytes.length);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(all);
    }
}
