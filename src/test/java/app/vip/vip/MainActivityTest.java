/*
 * Robolectric tests that build MainActivity fresh before each test and inspect its WebView through
 * a shadow: start URL, settings, JavaScript bridge, back navigation, downloads and video hand-off.
 * The exitDialog and press helpers find the latest alert dialog, check its message, click a button
 * and then drain the main looper. Draining is needed so the click's effects have run before the
 * test asserts on them.
 */
package app.vip.vip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    WebView webView;
    ShadowWebView web;

    @Before
    public void start() {
        // setup() runs the full create-start-resume sequence, so the page load and WebView
        // configuration in the activity have happened before any test reads them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        web = shadowOf(webView);
    }

    @Test
    public void launch() {
        // A nonzero result of the mask means the fullscreen bit is set on the window.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("https://www.streamsite.example", web.getLastLoadedUrl());
        WebSettings s = webView.getSettings();
        assertTrue(s.getJavaScriptEnabled() && s.getDomStorageEnabled() && !s.supportZoom());
        assertTrue(web.getJavascriptInterface("JSInterface") instanceof JavaScriptInterface);
    }

    AlertDialog exitDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("ออกจากแอพลิเคชั่น ?", shadowOf(d).getMessage());
        return d;
    }

    void press(int button) {
        exitDialog().getButton(button).performClick();
        // The dialog handles button clicks through the main looper, so without idling, the
        // dismissal or finish would not yet be visible to the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitButton() {
        activity.findViewById(R.id.exitButton).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        // Declining must close the dialog and leave the activity running.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing() || activity.isFinishing());
        activity.findViewById(R.id.exitButton).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void back() {
        // Two history entries make canGoBack true, so the first back press calls goBack once
        // instead of showing the dialog. After that only one entry is left, so the second press
        // shows the exit dialog.
        web.pushEntryToHistory("https://a.example");
        web.pushEntryToHistory("https://b.example");
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        exitDialog();
    }

    @Test
    public void download() {
        // Arguments are URL, user agent, content disposition, MIME type and length; a plain https
        // URL is expected to open as an ACTION_VIEW intent.
        web.getDownloadListener().onDownloadStart("https://a.example/f.mp4", "", "", "video/mp4", 1);
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://a.example/f.mp4", i.getDataString());
        // With checking on, starting an activity that nothing resolves throws, and a blob: URL
        // must start nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        web.getDownloadListener().onDownloadStart("blob:https://a.example/1", "", "", "video/mp4", 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startVideo() {
        JavaScriptInterface js = (JavaScriptInterface) web.getJavascriptInterface("JSInterface");
        String v = "https://a.example/v.mp4";
        // No resolver is registered yet, so startVideo must start nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        js.startVideo(v);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Resolvers accumulate over the passes: null means any viewer, then two specific packages.
        // The started intent must carry the package added most recently, so later entries take
        // precedence.
        for (String p : new String[] {null, "com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.gold"}) {
            Intent i = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(v), "video/mp4").setPackage(p);
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(i, new ResolveInfo());
            js.startVideo(v);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(p, started.getPackage());
            assertEquals("video/mp4", started.getType());
        }
    }
}
