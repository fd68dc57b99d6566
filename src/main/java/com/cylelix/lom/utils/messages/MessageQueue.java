/*
 * Holds pending messages in a lazily created shared instance. Storage is a Stack, so
 * peekLastMessage and popLastMessage return the most recently added message first. Each post,
 * whether new or replacing, sends a MessageEnqueuedEvent on the default EventBus.
 */
package com.cylelix.lom.utils.messages;

import android.text.TextUtils;

import com.cylelix.framework.utils.LogUtils;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class MessageQueue {

    private static final String TAG = MessageQueue.class.getSimpleName();

    private static MessageQueue sharedInstance;

    protected Stack<MessageDescription> queue;

    public static MessageQueue sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MessageQueue();
        }
        return sharedInstance;
    }

    private MessageQueue() {
        queue = new Stack<>();
    }

    /**
     * Does nothing if no instance was ever created, and does not create one.
     */
    public static void flushQueues() {
        if (sharedInstance != null) {
            sharedInstance.flush();
        }
    }

    public void postMessage(MessageDescription description) {
        // A message with a non-empty uid replaces the first queued message with the same uid at
        // that index, keeping its stack position. For example, a shake message posted while
        // another sits at index 0 leaves one entry at index 0.
        if(!TextUtils.isEmpty(description.uid)) {
            int index = -1;
            for (int i=0; i<queue.size();i++) {
                MessageDescription element = queue.get(i);
                if (description.uid.equals(element.uid)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                queue.remove(index);
                queue.add(index, description);
                EventBus.getDefault().post(new MessageEnqueuedEvent());
                return;
            }
        }
        //otherwise normal behavior
        queue.add(description);
        LogUtils.i(TAG, queue.size() + " message(s) waiting in the queue");
        EventBus.getDefault().post(new MessageEnqueuedEvent());
    }

    public MessageDescription peekLastMessage() {
        if (queue.isEmpty()) {
            return null;
        }
        return queue.peek();
    }

    public MessageDescription popLastMessage() {
        if (queue.isEmpty()) {
            return null;
        }
        return queue.pop();
    }

    public void removeMessage(MessageDescription description) {
        queue.remove(description);
    }

    public void flush() {
        queue.removeAllElements();
    }

    public static class MessageEnqueuedEvent {
    }

    public static class ForceMessageEnqueuedEvent {
    }

}
