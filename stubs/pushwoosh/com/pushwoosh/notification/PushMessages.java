// Stand-in for Pushwoosh 5: runs a push message through the app's extension and notification factory.
package com.pushwoosh.notification;

import android.app.Notification;
import android.content.Context;

import java.util.Map;

public class PushMessages {
    /**
     * Returns the notification to show, or null when the extension handled the message itself or no factory is
     * named. Class names come from the manifest; a missing one means the SDK's plain behaviour.
     */
    public static Notification handle(Context context, Map<String, String> data, String extensionClass, String factoryClass) {
        PushMessage message = new PushMessage(context, data);
        NotificationServiceExtension extension = extensionClass == null ? new NotificationServiceExtension()
                : (NotificationServiceExtension) instantiate(extensionClass);
        extension.attach(context);
        if (extension.onMessageReceived(message) || factoryClass == null) return null;
        PushwooshNotificationFactory factory = (PushwooshNotificationFactory) instantiate(factoryClass);
        factory.attach(context);
        return factory.onGenerateNotification(message);
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Pushwoosh: can't create " + className, e);
        }
    }
}
