// Stand-in for the cocos2d-x engine's activity, not the engine itself: the engine is not rebuilt
// here, so this is a plain Activity with no GL view and no native library.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
