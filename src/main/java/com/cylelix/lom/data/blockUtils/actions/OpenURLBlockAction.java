/*
 * Handles the global.openURL block action by reading the "url" entry of the block's map value and
 * posting a navigation event on the default EventBus. Values that are not an ArchivableMap, and
 * maps whose url is empty, are ignored.
 */
package com.cylelix.lom.data.blockUtils.actions;

import android.content.Context;
import android.text.TextUtils;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.blockUtils.BlocksActionsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.events.NavigationEvent;

import org.greenrobot.eventbus.EventBus;

public class OpenURLBlockAction extends BlocksActionsManager.Action {

    private static final String ACTION_CODE = "global.openURL";
    private static final String URL_KEY = "url";

    @Override
    protected void executeAction(Context context, BlockInterface blockInterface, AssetsManager assetsManager) {
        if (blockInterface.getValue() instanceof ArchivableMap) {
            ArchivableMap archivableMap = (ArchivableMap) blockInterface.getValue();
            if (archivableMap != null) {
                String url = ValuesUtils.stringFromObject(archivableMap.get(URL_KEY));
                if (!TextUtils.isEmpty(url)) {
                    // Opening the URL is left to whichever subscriber handles the posted
                    // NavigationEvent.
                    EventBus.getDefault().post(NavigationEvent.pushNavigationEventOpenUrl(url));
                }
            }
        }
    }

    @Override
    public String actionCode() {
        return ACTION_CODE;
    }

}
