/*
 * Keeps a lazily created registry from action code strings to handlers. executeActionForBlock
 * looks up the block's action string and runs the matching handler, doing nothing when no handler
 * is registered for that code.
 */
package com.cylelix.lom.data.blockUtils;

import android.content.Context;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;

import java.util.HashMap;
import java.util.Map;

public class BlocksActionsManager {

    private static BlocksActionsManager sharedInstance;

    public static BlocksActionsManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new BlocksActionsManager();
        }

        return sharedInstance;
    }

    private Map registeredActions;

    private BlocksActionsManager(){
        super();
        registeredActions = new HashMap<>();
    }

    /**
     * Registering the same code again replaces the earlier handler.
     */
    public void registerAction(String actionCode, Action action) {
        registeredActions.put(actionCode, action);
    }

    public void executeActionForBlock(Context context, BlockInterface block, AssetsManager assetsManager) {
        Action action = (Action) registeredActions.get(block.getAction());
        if (action != null) {
            // The handler receives the context, block and assets manager unchanged.
            action.executeAction(context, block, assetsManager);
        }
    }

    public static abstract class Action {
        public abstract String actionCode();
        protected abstract void executeAction(Context context, BlockInterface block, AssetsManager assetsManager);
    }

}
