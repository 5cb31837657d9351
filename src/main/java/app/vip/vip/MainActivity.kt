/*
 * Hosts one fixed web page in a full-screen WebView, with an exit button and the back key sharing
 * a confirmation dialog. onCreate configures the WebView, registers a download listener and a
 * script bridge, and then loads the page. onBackPressed first walks back through the WebView
 * history and shows the dialog only when no history is left. The dialog's two buttons are the
 * inner listener classes, and downloads go to whatever app handles ACTION_VIEW for the URL.
 */
package app.vip.vip

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        //The exit button asks whether to leave the application.
        exitButton.setOnClickListener { alertExit() }

        //This is a WebView with the screen size.
        //อันนี้คือการสร้างขนาด WebView หน้าจอเท่ากับขนาดหน้าจอ
        webView.setInitialScale(1)
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true

        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webView.isScrollbarFadingEnabled = false
        webView.settings.setBuiltInZoomControls(false);
        webView.settings.setDisplayZoomControls(false);
        webView.settings.setSupportZoom(false);
        // A plain WebViewClient keeps followed links inside this WebView instead of opening them
        // in an external browser.
        webView.webViewClient = WebViewClient() // นี่คือการอนุญาตประมวลผลการเรียกดูอีกวิธีหนึ่ง
        // FLAG_FULLSCREEN hides the status bar for this activity's window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        val webSettings = webView.settings

        webSettings.saveFormData = true
        webSettings.allowFileAccess = true

//เว็บไซต์ที่มี popup windows
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
//mixed secure and non secure content
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
        }

        webSettings.loadsImagesAutomatically = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webView.setDownloadListener(DownloadStartListener())
        // Scripts on the loaded page can call the JavaScriptInterface object through the global
        // name "JSInterface".
        webView.addJavascriptInterface(JavaScriptInterface(this), "JSInterface")
        webView.webChromeClient = WebChromeClient()

        webView.loadUrl("https://www.streamsite.example")//หน้าเป้าหมาย สามารถเปลียนเป็น Link ตัวอื่นได้

    }

    override fun onBackPressed() {
        // Back navigates page history first, so the exit prompt appears only on the first loaded
        // page.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            alertExit()
        }
    }

    fun alertExit() {

        // create() builds the dialog without showing it, so the buttons can still be attached
        // before show().
        val alertDialog = AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).create()
        alertDialog.setMessage("ออกจากแอพลิเคชั่น ?")
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ใช่", closeApp())
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ไม่ใช่", cancelExit())
        alertDialog.show()

    }

    inner class closeApp : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {

            // finish() closes only this activity, which ends the app when it is the only one on
            // the task.
            finish()

        }

    }

    inner class cancelExit : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {

            dialog.cancel()

        }

    }
    //Hands downloads over to an external viewer.
    inner class DownloadStartListener : DownloadListener {
        /**
         * The download URL becomes a view intent, and if no installed app can handle it, the
         * exception is swallowed and the page stays as it was.
         */
        override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            try {
                startActivity(i)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }
}
