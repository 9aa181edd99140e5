package com.alnerix.aquariumstv.tv.dialogs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's error dialogs. Each shows on the main thread; onRetry (may be null) offers a second
 * button, onExit runs when the user leaves.
 */
public class ErrorDialogs {
    public static void invalidFeedError(Context context, Runnable onRetry, Runnable onExit) {
        show(context, "Invalid feed", "The channel's content could not be loaded. Please try again later.", onRetry, onExit);
    }

    public static void noInternetError(Context context, Runnable onRetry, Runnable onExit) {
        show(context, "No internet connection", "Please check your network connection and try again.", onRetry, onExit);
    }

    public static void feedGenError(Context context, Runnable onRetry, Runnable onExit) {
        show(context, "Error", "Something went wrong while loading the channel. Please try again later.", onRetry, onExit);
    }

    public static void genError(Context context, Runnable onRetry, Runnable onExit) {
        show(context, "Error", "Something went wrong. Please try again later.", onRetry, onExit);
    }

    /**
     * A stream that cannot be played: leave the player, or go on to the next video.
     */
    public static void showVideoStreamError(Context context, Runnable onExit, Runnable onNext) {
        new Handler(Looper.getMainLooper()).post(() -> AlertDialogs.showOptionMessage(context, "Video unavailable",
                "This video cannot be played right now.", "Exit", onNext != null ? "Next video" : null, onExit, onNext));
    }

    private static void show(Context context, String title, String message, Runnable onRetry, Runnable onExit) {
        new Handler(Looper.getMainLooper()).post(() -> AlertDialogs.showOptionMessage(context, title, message, "Exit",
                onRetry != null ? "Retry" : null, onExit, onRetry));
    }
}
