package com.cylelix.lom.events;

// the app willEnterForeground & willBecomeActive event
public class AppForegroundEvent {
}
