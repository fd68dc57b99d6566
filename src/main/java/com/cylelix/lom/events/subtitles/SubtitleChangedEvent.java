/*
 * Event carrying the identifier of the subtitle that was chosen.
 */
package com.cylelix.lom.events.subtitles;

public class SubtitleChangedEvent {

    public String subtitleID;

    public SubtitleChangedEvent(String subtitleID) {
        this.subtitleID = subtitleID;
    }

}
