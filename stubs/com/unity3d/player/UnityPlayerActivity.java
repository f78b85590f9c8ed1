/*
 * Stand-in for the Unity engine's player activity: a plain activity with an empty view where
 * the engine would render the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's activity instead creates and shows its player view.
        setContentView(new FrameLayout(this));
    }
}
