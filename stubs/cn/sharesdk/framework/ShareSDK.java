// Stand-in for the share SDK's entry point, not the real library: sharing here goes through
// Android's own share chooser, so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
