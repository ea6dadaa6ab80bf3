// Stand-in for the ad SDK's banner view, not the real library: there is no ad network here, so a
// loaded request shows a plain placeholder of the banner's size in one solid colour.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class AdView extends View {
    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new LinearLayout.LayoutParams((int) (size.width * density), (int) (size.height * density)));
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.rgb(255, 160, 0));
    }

    public void destroy() {
        // This only clears the placeholder colour, while the real banner also stops loading and
        // frees its resources.
        setBackground(null);
    }
}
