/*
 * Handler that can hold back messages: while paused, handleMessage stores copies on a stack, and
 * resume sends them all back to the front of the queue.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.os.Handler;
import android.os.Message;

import java.util.Stack;

public class PausableHandler extends Handler {
    Stack<Message> pendingMessages = new Stack<Message>();
    boolean paused = false;

    public synchronized void pause() {
        paused = true;
    }

    public void resume() {
        synchronized (this) {
            paused = false;

            // Popping the newest first and putting each at the front restores the original order:
            // stored A, B, C come back as A, B, C ahead of any queued messages.
            while (!pendingMessages.empty()) {
                Message message = pendingMessages.pop();

                sendMessageAtFrontOfQueue(message);
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (paused) {
            // A copy is kept because the Looper recycles the delivered message after this returns.
            pendingMessages.push(Message.obtain(message));
            return;
        }

        super.handleMessage(message);
    }
}
