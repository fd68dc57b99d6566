/*
 * Marker event signalling that the comment preview view should close.
 */
package com.cylelix.lom.events.comments

class ClosePreviewViewEvent
