package com.nortatec.message.nim;

/**
 * 私聊消息工厂：消息模块与 RN 聊天模块共用
 * {@link com.norteren.dadedynasty.sendMessageToJs.chatWithJs.IMMessageFactory} 的建消息方法
 * （文本、图片、语音、视频、时间、握手消息等）。
 */
public class IMMessageFactory extends com.norteren.dadedynasty.sendMessageToJs.chatWithJs.IMMessageFactory {
}
