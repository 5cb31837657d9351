/*
 * Exposes one method to page script, via the JavascriptInterface annotation, that opens a video
 * address in an external player and moves on to a less specific intent whenever starting an
 * activity throws.
 */
package app.vip.vip;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
    /**
     * Set only by the constructor and used for every startActivity call below.
     */
    Activity activity;
    public JavaScriptInterface(Activity activity) {
        this.activity = activity;

    }

    // Tries MX Player Gold, then MX Player Pro, then any app that handles the video.
    @JavascriptInterface
    public void startVideo(String videoAddress){
        activity.getPackageManager();
        try{
            Intent intent=new Intent(Intent.ACTION_VIEW);
            // With a package set, the intent resolves only to that app, so startActivity throws if
            // it is absent and the catch tries the next option.
            intent.setPackage("com.mxtech.videoplayer.gold");
            Uri uri=Uri.parse(videoAddress);
            // The MIME type is always video/mp4, whatever format the address actually points to.
            intent.setDataAndType(uri,"video/mp4");
            activity.startActivity(intent);
        }catch(Exception e){
            try{
                Intent intent=new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.mxtech.videoplayer.pro");
                Uri uri=Uri.parse(videoAddress);
                intent.setDataAndType(uri,"video/mp4");
                activity.startActivity(intent);
            }catch(Exception ex){
                // If nothing handles video/mp4, nothing is started.
                Intent intent=new Intent(Intent.ACTION_VIEW);
                Uri uri=Uri.parse(videoAddress);
                intent.setDataAndType(uri,"video/mp4");
                try{
                    // Only ActivityNotFoundException is caught at this level; any other exception
                    // reaches the caller.
                    activity.startActivity(intent);
                }catch(ActivityNotFoundException none){
                }
            }

        }
    }
}
