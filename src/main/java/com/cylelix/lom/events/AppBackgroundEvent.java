package com.cylelix.lom.events;

// the app didEnterBackground event
// this one has no attributes, it is a notification event, not a data carrying one
public class AppBackgroundEvent {
}
