package com.nortatec.message.http;

import androidx.lifecycle.LiveData;

import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.message.bean.ClientInfoModel;
import com.nortatec.message.bean.CustomerServicePlatformModel;
import com.nortatec.message.bean.MessageLikeCommentModel;
import com.nortatec.message.bean.MessageModel;
import com.nortatec.message.bean.UnReadNewsModel;
import com.nortatec.message.bean.history.MessageHistoryModel;
import com.nortatec.message.http.body.MessageListBody;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Message centre endpoints, wrapped as LiveData of Resource, all on the java_api domain. Bodies
 * are JSON (HttpParams.getRequestBody or MessageListBody); the two lookups by id are GETs with a
 * query parameter.
 */
public interface MessageApiServices {

    /**
     * 消息列表（通知 type 1、优惠券 type 2）：msgCate、type、page、pageSize
     */
    @Headers(MessageUrls.DOMAIN_NAME_HEADER + MessageUrls.HEADER_BASE_URL_API_MESSAGE)
    @POST(MessageUrls.URL_MESSAGE_LIST)
    LiveData<Resource<ResponseModel<List<MessageModel>>>> fetchMessages(@Body MessageListBody body);

    /**
     * 消息列表（物流 type 7）：msgCate、type、start、pageSize
     */
    @Headers(MessageUrls.DOMAIN_NAME_HEADER + MessageUrls.HEADER_BASE_URL_API_MESSAGE)
    @POST(MessageUrls.URL_MESSAGE_LIMIT_LIST)
    LiveData<Resource<ResponseModel<List<MessageModel>>>> fetchLimitMessages(@Body RequestBody body);

    /**
     * 单条消息已读：ids
     */
    @Headers(MessageUrls.DOMAIN_NAME_HEADER + MessageUrls.HEADER_BASE_URL_API_MESSAGE)
    @POST(MessageUrls.URL_MESSAGE_READ)
    LiveData<Resource<ResponseModel<Object>>> readMessage(@Body RequestBody body);

    /**
     * 某类消息全部已读：type
     */
    @Headers(MessageUrls.DOMAIN_NAME_HEADER + MessageUrls.HEADER_BASE_URL_API_MESSAGE)
    @POST(MessageUrls.URL_MESSAGE_READ_ALL)
    LiveData<Resource<ResponseModel<Object>>> readMessageAll(@Body RequestBody body);

    /**
     * 删除物流消息：ids
     */
    @Headers(MessageUrls.DOMAIN_NAME_HEADER + MessageUrls.HEADER_BASE_URL_API_MESSAGE)
    @POST(MessageUrls.URL_MESSAGE_DELETE)
    LiveData<Resource<ResponseModel<Object>>> deleteLogisticsMsg(@Body RequestBody body);

    /**
     * 各类消息的未读数
     */
    @Headers(MessageUrls.DOMAIN_NAME_HEADER + MessageUrls.HEADER_BASE_URL_API_MESSAGE)
    @GET(MessageUrls.URL_MESSAGE_UNREAD)
    LiveData<Resource<ResponseModel<UnReadNewsModel>>> queryUnreadNews();

    /**
     * 点赞（type 8）、评论（type 9）消息：msgCate、type、start、pageSize
     */
    @Headers(MessageUrls.DOMAIN_NAME_HEADER + MessageUrls.HEADER_BASE_URL_API_MESSAGE)
    @POST(MessageUrls.URL_INTERACT_LIST)
    LiveData<Resource<ResponseModel<List<MessageLikeCommentModel>>>> queryLikeCommentMessages(@Body RequestBody body);

    /**
     * 评论是否还在（已删除时 code 不为 0）
     */
    @Headers(MessageUrls.DOMAIN_NAME_HEADER + MessageUrls.HEADER_BASE_URL_API_MESSAGE)
    @GET(MessageUrls.URL_COMMENT_STATUS)
    LiveData<Resource<ResponseModel<String>>> checkCommentStatus(@Query("commentId") int commentId);

    /**
     * 回复评论：articleId、replyCommentId、comment
     */
    @Headers(MessageUrls.DOMAIN_NAME_HEADER + MessageUrls.HEADER_BASE_URL_API_MESSAGE)
    @POST(MessageUrls.URL_COMMENT_REPLY)
    LiveData<Resource<ResponseModel<String>>> replyForComment(@Body RequestBody body);

    /**
     * 举报评论：sourceId、type、content，可选 imgUrls（图片地址数组的 JSON 字符串）
     */
    @Headers(MessageUrls.DOMAIN_NAME_HEADER + MessageUrls.HEADER_BASE_URL_API_MESSAGE)
    @POST(MessageUrls.URL_COMMENT_REPORT)
    LiveData<Resource<ResponseModel<String>>> reportForComment(@Body RequestBody body);

    /**
     * 会话的历史消息：page、pageSize、userAccId，新的在前
     */
    @Headers(MessageUrls.DOMAIN_NAME_HEADER + MessageUrls.HEADER_BASE_URL_API_MESSAGE)
    @POST(MessageUrls.URL_IM_HISTORY)
    LiveData<Resource<ResponseModel<List<MessageHistoryModel>>>> queryMessageHistory(@Body RequestBody body);

    /**
     * 会话对方的客户信息
     */
    @Headers(MessageUrls.DOMAIN_NAME_HEADER + MessageUrls.HEADER_BASE_URL_API_MESSAGE)
    @GET(MessageUrls.URL_IM_CLIENT_INFO)
    LiveData<Resource<ResponseModel<ClientInfoModel>>> queryClientInfo(@Query("userAccId") String userAccId);

    /**
     * 客服列表，按平台分组
     */
    @Headers(MessageUrls.DOMAIN_NAME_HEADER + MessageUrls.HEADER_BASE_URL_API_MESSAGE)
    @GET(MessageUrls.URL_IM_SERVER_LIST)
    LiveData<Resource<ResponseModel<List<CustomerServicePlatformModel>>>> fetchCustomerServices();
}
