package com.cylelix.lom.serverConnection.actions;

/**
 * Run once a server request has succeeded.
 */
public interface ServerConnectionRequestSuccessAction {
    /**
     * Takes nothing, so the response does not reach the action.
     */
    void execute();
}
