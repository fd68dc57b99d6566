// Stand-in for the ihsanbal LoggingInterceptor: how much of each call is logged.
package com.ihsanbal.logging;

public enum Level {
    BASIC
}
