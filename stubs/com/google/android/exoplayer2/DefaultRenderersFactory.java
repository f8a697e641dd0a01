// Stand-in for ExoPlayer 2.9 DefaultRenderersFactory (com.google.android.exoplayer2:exoplayer-core).
// The stand-in player renders nothing, so it makes no renderers.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
