package com.cylelix.lom.serverConnection.actions;

/**
 * Run once a server request has failed.
 */
public interface ServerConnectionRequestErrorAction {
    /**
     * Takes nothing, so no detail of the failure reaches the action.
     */
    void execute();
}
