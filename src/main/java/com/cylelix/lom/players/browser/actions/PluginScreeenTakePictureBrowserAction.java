package com.cylelix.lom.players.browser.actions;

import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImage;
import com.cylelix.lom.players.browser.BrowserAction;
import com.cylelix.lom.players.browser.InAppBrowserFragment;

/**
 * The page asks for a picture of the learner ("name=pluginScreenTakePicture"): it is taken or picked, cropped and sent as their avatar.
 */
public class PluginScreeenTakePictureBrowserAction extends BrowserAction {

    public PluginScreeenTakePictureBrowserAction() {
        super("pluginScreenTakePicture");
    }

    @Override
    public void execute(InAppBrowserFragment browser, Uri uri) {
        // A fragment that is no longer attached has no activity; the request is then dropped
        // silently.
        if (browser.getActivity() != null) {
            // The result returns to the activity, not to this fragment, so the activity crops and
            // sends the picture.
            CropImage.startPickImageActivity(browser.getActivity());
        }
    }
}
