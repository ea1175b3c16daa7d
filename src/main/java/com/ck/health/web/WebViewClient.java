package com.ck.health.web;

/** The app's web view client; the screens override the calls they handle. */
public class WebViewClient extends android.webkit.WebViewClient {
}
