// Stand-in for the Unity engine, which can't be had here: only the activity that runs the game.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /**
     * Only this field; Unity's real class also offers UnitySendMessage.
     */
    public static Activity currentActivity;
}
