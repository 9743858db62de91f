package com.nortatec.app.svideo.eventbus;

/**
 * EventBus message of the small-video screens: an action name (see {@link EventAction}) and an
 * optional payload whose type depends on the action.
 */
public class Event<T> {

    private final String action;
    private final T data;

    public Event(String action) {
        this(action, null);
    }

    public Event(String action, T data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Event{action='" + action + "', data=" + data + '}';
    }
}
