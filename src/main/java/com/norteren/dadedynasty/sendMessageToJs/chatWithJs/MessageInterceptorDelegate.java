/*
 * Chains the order and like interceptors behind the single IMessageInterceptor interface. For each
 * incoming message it asks the interceptors in list order whether they select it, runs the handler
 * of each that does, and reports the message as intercepted as soon as one handler returns true.
 */
package com.norteren.dadedynasty.sendMessageToJs.chatWithJs;

import com.nortatec.lib.im.IMChatRoomMessageWrapper;
import com.nortatec.lib.im.IMMessageWrapper;

import java.util.LinkedList;
import java.util.List;

public class MessageInterceptorDelegate implements IMessageInterceptor {
    /**
     * Filled only in the constructor and never changed after that, so iteration needs no copy.
     */
    private final List<IMessageInterceptor> intercepters = new LinkedList<>();

    /**
     * Order matters: the order interceptor is asked before the like interceptor. Each instance
     * keeps its own list.
     */
    public MessageInterceptorDelegate() {
        intercepters.add(new OrderMessageInterceptor());
        intercepters.add(new LiveLikeInterceptor());
    }

    @Override
    public boolean interceptChatMessage(IMMessageWrapper chatMessage) {
        for (IMessageInterceptor intercepter : intercepters) {
            // Because && short-circuits, a handler runs only for a message its own interceptor
            // selected; if that handler returns false, later interceptors are still asked.
            if (intercepter.interceptChatMessage(chatMessage) && intercepter.handleChatMessage(chatMessage)) {
                return true;
            }
        }

        // False means no handler claimed the message.
        return false;
    }

    @Override
    public boolean interceptChatRoomMessage(IMChatRoomMessageWrapper messageWrapper) {
        for (IMessageInterceptor intercepter : intercepters) {
            // Same rule for chat-room messages: a like is animated by LiveLikeInterceptor, but its
            // false return does not end the loop here.
            if (intercepter.interceptChatRoomMessage(messageWrapper) && intercepter.handleChatRoomMessage(messageWrapper)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean handleChatMessage(IMMessageWrapper chatMessage) {
        // Handling already happens inside the intercept methods above, so these return false.
        return false;
    }

    @Override
    public boolean handleChatRoomMessage(IMChatRoomMessageWrapper chatMessage) {
        return false;
    }
}
