// Stand-in for the NPAW video analytics library, which the registry does not serve: it holds the
// options and the player it is given and reports nothing to any service.
package com.npaw.youbora.lib6.plugin;

import android.content.Context;

import com.google.android.exoplayer2.Player;

public class Plugin {
    private final Options options;
    private Player adapter;

    public Plugin(Options options, Context context) {
        this.options = options;
    }

    public void setAdapter(Player player) {
        this.adapter = player;
    }
}
