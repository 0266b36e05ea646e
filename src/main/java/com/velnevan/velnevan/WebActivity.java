/*
 * Opens the page named by the url extra in a WebView with JavaScript enabled and a custom
 * WebViewClient. Because a client is set, links load inside this view, and its key hook returns
 * false.
 */
package com.velnevan.velnevan;

import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web)
public class WebActivity extends AppCompatActivity {
    @ViewById(R.id.webView)
    WebView webView;

    @Extra("url")
    String url;

    /**
     * Lets every key event reach the page.
     */
    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event){
            // Returning false means the WebView handles the key itself rather than handing it to
            // the host application.
            return false;
        }
    }

    @AfterViews
    public void afterViews() {
        webView.getSettings().setJavaScriptEnabled(true);
        myWebViewClient client = new myWebViewClient();
        webView.setWebViewClient(client);
        webView.loadUrl(url);
    }

}
