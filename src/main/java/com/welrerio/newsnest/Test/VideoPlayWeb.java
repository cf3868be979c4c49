package com.welrerio.newsnest.Test;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.welrerio.newsnest.R;

/**
 * Plays a video row's post: the extra "videourl" (an embed URL) in a full-screen WebView.
 */
public class VideoPlayWeb extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_web);
        WebView webView = (WebView) findViewById(R.id.webview);
        // The embed page's player needs JavaScript. The row test checks that this setting is on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("videourl"));
    }
}
