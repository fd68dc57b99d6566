/*
 * Event carrying the notification whose list item was clicked.
 */
package com.cylelix.lom.events.notifications

import com.cylelix.lom.wsTom.services.response.social.notifications.Notification

class NotificationItemClickEvent(var notification: Notification)
