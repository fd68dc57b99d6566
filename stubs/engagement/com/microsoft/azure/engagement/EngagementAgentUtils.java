// Stand-in for Azure Mobile Engagement (Capptain): the helper that names an activity for the agent.
package com.microsoft.azure.engagement;

public class EngagementAgentUtils {
    /** The class's simple name less a trailing "Activity": SplashActivity gives "Splash". */
    public static String buildEngagementActivityName(Class<?> activityClass) {
        String name = activityClass.getSimpleName();
        String suffix = "Activity";
        if (name.endsWith(suffix) && name.length() > suffix.length()) {
            name = name.substring(0, name.length() - suffix.length());
        }
        return name;
    }
}
