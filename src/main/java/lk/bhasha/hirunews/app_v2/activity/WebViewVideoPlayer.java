package lk.bhasha.hirunews.app_v2.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import lk.bhasha.hirunews.R;

/**
 * Plays the video page given in the "videoLink" extra (a YouTube link) inside a WebView.
 */
public class WebViewVideoPlayer extends AppCompatActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_video_player);
        webView = findViewById(R.id.web_view_video_player_web_view);
        // The player page needs JavaScript; the clients keep its links and video inside this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(getIntent().getStringExtra("videoLink"));
    }

    @Override
    protected void onDestroy() {
        // Stops the playback with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
