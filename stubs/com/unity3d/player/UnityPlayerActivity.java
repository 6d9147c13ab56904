// Stand-in for the Unity engine, which can't be had here: the game's activity, plain.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's activity adds its player view here; this stub shows none.
        UnityPlayer.currentActivity = this;
    }
}
