/*
 * Factory for message builders: each with* call returns a new builder of the matching kind, built
 * from the caller's options object and typed as IMMessageBuilder. The manager keeps no state, so
 * the singleton from getInstance is only a shared access point.
 */
package com.nortatec.lib.im;

import com.nortatec.lib.im.message.IMAudioMessageBuilder;
import com.nortatec.lib.im.message.IMEmptyMessageBuilder;
import com.nortatec.lib.im.message.IMImageMessageBuilder;
import com.nortatec.lib.im.message.IMTextMessageBuilder;
import com.nortatec.lib.im.message.IMTimeMessageBuilder;
import com.nortatec.lib.im.message.IMTipMessageBuilder;
import com.nortatec.lib.im.message.IMVideoMessageBuilder;
import com.nortatec.lib.im.message.interfaces.IMMessageBuilder;
import com.nortatec.lib.im.message.options.IMAudioMessageOptions;
import com.nortatec.lib.im.message.options.IMBaseMessageOptions;
import com.nortatec.lib.im.message.options.IMImageMessageOptions;
import com.nortatec.lib.im.message.options.IMTextMessageOptions;
import com.nortatec.lib.im.message.options.IMVideoMessageOptions;

public class IMMessageManager {

    private IMMessageManager() {
    }

    public static IMMessageManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }


    /**
     * No null check on options happens here; the builder receives them as given.
     */
    public IMMessageBuilder withTextMessage(IMTextMessageOptions options) {
        return new IMTextMessageBuilder(options);
    }

    public IMMessageBuilder withImageMessage(IMImageMessageOptions options) {
        return new IMImageMessageBuilder(options);
    }

    public IMMessageBuilder withVideoMessage(IMVideoMessageOptions options) {
        return new IMVideoMessageBuilder(options);
    }

    public IMMessageBuilder withAudioMessage(IMAudioMessageOptions options) {
        return new IMAudioMessageBuilder(options);
    }

    public IMMessageBuilder withEmptyMessage(IMBaseMessageOptions options) {
        return new IMEmptyMessageBuilder(options);
    }

    /**
     * Tip and time builders take the same text options type as text messages.
     */
    public IMMessageBuilder withTipMessage(IMTextMessageOptions options) {
        return new IMTipMessageBuilder(options);
    }

    public IMMessageBuilder withTimeMessage(IMTextMessageOptions options) {
        return new IMTimeMessageBuilder(options);
    }

    /**
     * Lazy holder: the instance is created on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class SingleTonHolder {
        private static final IMMessageManager INSTANCE = new IMMessageManager();
    }

}
