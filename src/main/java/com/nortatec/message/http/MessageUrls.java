package com.nortatec.message.http;

/**
 * Message centre endpoints. Every request carries the header "Domain-Name: java_api", joined from
 * DOMAIN_NAME_HEADER and HEADER_BASE_URL_API_MESSAGE, so its base URL is the java_api domain.
 * List requests post a JSON body: notices and coupons page by page/pageSize, logistics and
 * interaction messages by start/pageSize.
 */
public interface MessageUrls {

    String DOMAIN_NAME_HEADER = "Domain-Name: ";

    String HEADER_BASE_URL_API_MESSAGE = "java_api";

    // 消息列表（通知、优惠券），按页
    String URL_MESSAGE_LIST = "message/v1/msg/list";

    // 消息列表（物流），按起始位置
    String URL_MESSAGE_LIMIT_LIST = "message/v1/msg/limitList";

    // 单条已读
    String URL_MESSAGE_READ = "message/v1/msg/read";

    // 某类消息全部已读
    String URL_MESSAGE_READ_ALL = "message/v1/msg/readAll";

    // 删除物流消息
    String URL_MESSAGE_DELETE = "message/v1/msg/delete";

    // 各类消息未读数
    String URL_MESSAGE_UNREAD = "message/v1/msg/unread";

    // 点赞、评论消息列表
    String URL_INTERACT_LIST = "message/v1/interact/list";

    // 评论状态（是否已删除）
    String URL_COMMENT_STATUS = "message/v1/comment/status";

    // 回复评论
    String URL_COMMENT_REPLY = "message/v1/comment/reply";

    // 举报评论
    String URL_COMMENT_REPORT = "message/v1/comment/report";

    // 会话的历史消息
    String URL_IM_HISTORY = "message/v1/im/history";

    // 会话对方的客户信息
    String URL_IM_CLIENT_INFO = "message/v1/im/clientInfo";

    // 客服列表（按平台分组）
    String URL_IM_SERVER_LIST = "message/v1/im/serverList";
}
