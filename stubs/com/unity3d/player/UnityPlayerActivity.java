// Stand-in for Unity's player activity: a plain Activity the game's main activity extends.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
