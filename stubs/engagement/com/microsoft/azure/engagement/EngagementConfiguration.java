// Stand-in for Azure Mobile Engagement (Capptain): the agent's configuration.
package com.microsoft.azure.engagement;

public class EngagementConfiguration {
    public void setConnectionString(String connectionString) {
    }
}
