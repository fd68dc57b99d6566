/*
 * A WebView with scripts and DOM storage on and media allowed to play without a tap; each of its
 * three constructors ends in init. Its chrome client handles a page's permission requests. It maps
 * the requested web resources to Android permissions through WebUtils and asks the learner for
 * them with Dexter. It then grants the page the resources whose Android permissions were granted.
 */
package com.cylelix.lom.players.browser;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.cylelix.lom.utils.web.WebUtils;

import java.util.List;

/**
 * The application's WebView: scripts and storage on, media allowed to start by themselves, and
 * the page's requests for the camera passed on to the learner as Android permissions.
 */
public class TomWebView extends WebView {

    public TomWebView(Context context) {
        super(context);
        init();
    }

    public TomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(new PermissionsChromeClient());
    }

    /**
     * Grants the page what the learner allowed, and denies it when nothing could be allowed.
     */
    private class PermissionsChromeClient extends WebChromeClient {
        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            List<String> androidPermissions = WebUtils.convertWebPermissionsToAndroidPermissions(request);
            // Denied without asking when no Android permission matches, or when the context is not
            // an Activity, which Dexter needs.
            if (androidPermissions.isEmpty() || !(getContext() instanceof Activity)) {
                request.deny();
                return;
            }
            Dexter.withActivity((Activity) getContext())
                    .withPermissions(androidPermissions)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // Only granted permissions are mapped back. When the learner grants
                            // just part, the page gets just the matching resources; when none are
                            // granted, it is denied.
                            List<String> webPermissions = WebUtils.convertAndroidPermissionsToWebPermissions(report.getGrantedPermissionResponses());
                            if (webPermissions.isEmpty()) {
                                request.deny();
                            } else {
                                request.grant(webPermissions.toArray(new String[0]));
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<com.karumi.dexter.listener.PermissionRequest> permissions, PermissionToken token) {
                            // The request continues without showing a rationale, so the learner
                            // sees the system permission prompt directly.
                            token.continuePermissionRequest();
                        }
                    })
                    .check();
        }
    }
}
