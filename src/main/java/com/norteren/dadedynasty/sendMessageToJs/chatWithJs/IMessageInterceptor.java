package com.norteren.dadedynasty.sendMessageToJs.chatWithJs;

import com.nortatec.lib.im.IMChatRoomMessageWrapper;
import com.nortatec.lib.im.IMMessageWrapper;

/**
 * Description : 仅限内部使用的消息拦截器接口
 */

public interface IMessageInterceptor {
    /**
     * 是否需要拦截消息(只做消息筛选，筛选后的消息由handleChatMessage处理)
     */
    boolean interceptChatMessage(IMMessageWrapper messageWrapper);

    /**
     * 是否需要拦截消息(只做消息筛选，筛选后的消息由handleChatRoomMessage处理)
     */
    boolean interceptChatRoomMessage(IMChatRoomMessageWrapper messageWrapper);

    /**
     * 处理消息，处理逻辑由实现类决定
     *
     * @return 返回值表示是否拦截消息，拦截的消息将不会发送到上层逻辑
     */
    boolean handleChatMessage(IMMessageWrapper chatMessage);

    /**
     * 处理消息，处理逻辑由实现类决定
     *
     * @return 返回值表示是否拦截消息，拦截的消息将不会发送到上层逻辑
     */
    boolean handleChatRoomMessage(IMChatRoomMessageWrapper chatMessage);
}
