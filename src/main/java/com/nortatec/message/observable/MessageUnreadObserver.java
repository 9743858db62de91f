package com.nortatec.message.observable;

import java.util.Observer;

/**
 * Told the total unread message count (an Integer) whenever it may have changed; registered on
 * MessageUnreadObservable.
 */
public abstract class MessageUnreadObserver implements Observer {
}
