// Stand-in for the share SDK's one-key share UI, not the real library: it hands the text and the
// image to Android's own share chooser, titled with the notification's title.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {
    private String title;
    private String text;
    private String imagePath;

    // There is no sign-in here, so there is nothing to turn off.
    public void disableSSOWhenAuthorize() {
    }

    /**
     * The icon is ignored here, while the real share UI shows it in its notification.
     */
    public void setNotification(int icon, String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_TEXT, text);
        File image = imagePath == null ? null : new File(imagePath);
        if (image != null && image.exists()) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
            send.setType("image/png");
        } else {
            send.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
