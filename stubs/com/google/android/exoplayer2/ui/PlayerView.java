// Stand-in for ExoPlayer 2.9 PlayerView (com.google.android.exoplayer2:exoplayer-ui): a plain
// FrameLayout that holds the player it shows.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {
    private SimpleExoPlayer mPlayer;

    public PlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(@Nullable SimpleExoPlayer player) {
        mPlayer = player;
    }

    @Nullable
    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }
}
