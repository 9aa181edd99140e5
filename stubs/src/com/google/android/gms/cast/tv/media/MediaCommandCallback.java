/*
 * Stand-in for play-services-cast-tv (MediaCommandCallback), which the registry does not serve.
 * Written from the app's calls only: the app's handler for senders' media commands. By default a
 * command is accepted with a completed task.
 */
package com.google.android.gms.cast.tv.media;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class MediaCommandCallback {

    public Task<Void> onQueueUpdate(String senderId, QueueUpdateRequestData queueUpdateRequestData) {
        return Tasks.forResult(null);
    }
}
