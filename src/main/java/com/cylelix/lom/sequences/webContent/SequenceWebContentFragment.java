/*
 * Hosts a web-content sequence in a WebView: it exposes a DataWebInterface to the page's
 * JavaScript, starts a local HTTP server from port 8088 upward, points that server at the
 * sequence's content and loads the index page from it. Foreground and background changes are
 * forwarded to the data interface, and the server is stopped when the view is destroyed.
 */
package com.cylelix.lom.sequences.webContent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceWebContent;
import com.cylelix.lom.data.model.impl.TrainingWebContent;
import com.cylelix.lom.players.browser.TOMLocalServer;
import com.cylelix.lom.players.browser.TomWebView;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.utils.web.interfaces.DataWebInterface;

import java.io.IOException;

/**
 * The sequence's website, served from its root folder by a local server (with the ToM bridge),
 * whose pages record the session through the data interface.
 */
public class SequenceWebContentFragment extends SequenceFragment {

    private static final String TAG = SequenceWebContentFragment.class.getSimpleName();

    private TOMLocalServer localServer;
    private DataWebInterface dataInterface;

    public static SequenceWebContentFragment newInstance(Sequence sequence) {
        Bundle args = new Bundle();
        args.putString(ARG_SEQUENCE_UID, sequence.getUid());
        args.putString(ARG_TRAINING_UID, sequence.getTraining().getUid());
        SequenceWebContentFragment fragment = new SequenceWebContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_web_content;
    }

    @Override
    protected void configureStyle() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SequenceWebContent webContent = (SequenceWebContent) sequence;
        TomWebView webView = view.findViewById(R.id.webView);
        dataInterface = new DataWebInterface(webContent);
        // Page scripts reach the interface as the global AndroidInterfaceData object.
        webView.addJavascriptInterface(dataInterface, "AndroidInterfaceData");

        // Must run before the next line, which uses the server this call assigns.
        startLocalServer(8088);
        localServer.configureForSequenceWebContent(webContent);
        // Falls back to the default index name when the sequence gives a null or empty one.
        String indexFileName = TextUtils.isEmpty(webContent.getIndexFilename()) ? TrainingWebContent.INDEX_FILE_NAME : webContent.getIndexFilename();
        // The real port is read back because retries may have moved it past 8088.
        webView.loadUrl("http://localhost:" + localServer.getListeningPort() + "/" + indexFileName);
    }

    @Override
    public void onResume() {
        super.onResume();
        dataInterface.applicationGoesToForeground();
    }

    @Override
    public void onPause() {
        // Notifies the interface before super.onPause, the reverse of onResume, which notifies it
        // after.
        dataInterface.applicationGoesToBackground();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Releases the port; the next onViewCreated starts a fresh server.
        localServer.stop();
        localServer = null;
        super.onDestroyView();
    }

    // On failure, retries on the next port.
    private void startLocalServer(int port) {
        try {
            localServer = new TOMLocalServer(port, getActivity().getApplicationContext());
        } catch (IOException e) {
            LogUtils.e(TAG, "Couldn't start server:\n" + e);
            startLocalServer(port + 1);
        }
    }
}
