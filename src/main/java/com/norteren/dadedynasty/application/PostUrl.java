/*
 * Collects every server endpoint as a static string built by joining one of three base hosts with
 * a path. Most paths go under the v1 or v2 prefix of the main host, the H5 pages use a separate
 * host, and the chat endpoints use the service host. Because each value is a compile-time
 * constant, Java copies it into every class that reads it, so changing one here needs those
 * classes rebuilt too.
 */
package com.norteren.dadedynasty.application;

/**
 * 描述：所有请求链接的类
 * 类名：PostUrl
 */
public class PostUrl {

    /**
     * Base for the auto-reply, chat user creation and service list endpoints below; editing it
     * moves all of them together.
     */
    public static final String SERVICE_ADDRESS = "https://chat.example";   //客服访问地址（请求在线、离线自动回复链接的地址）
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static final String AUTO_REPLAY = SERVICE_ADDRESS + "/index.php/web/Im/FirstAutoReplay.html";
    public static final String ON_LINE = SERVICE_ADDRESS + "/index.php/web/Im/OffLineAutoReplay.html";



    /**
     * Java rejects a simple-name use of a field before its declaration in these initializers, so
     * the base hosts must stay above the constants that join onto them.
     */
    public static final String HOST_URL = "https://server.example";    //网络请求的非H5地址
    public static final String H5_HOST_URL="https://pages.example";   //（H5地址）
    /**
     * Worked example: this is the main host plus /index.php/v1, so GOODS_SERACH ends in
     * /index.php/v1/Search/getGoodsLists.html on that host.
     */
    public static final String CONTENT_URL = HOST_URL + "/index.php/v1";
    /**
     * Same host as CONTENT_URL but with the v2 prefix; the appraisal question and answer endpoints
     * further down join onto this one.
     */
    public static final String CONTENT_V2_URL = HOST_URL + "/index.php/v2";
    public static final String GOODS_SERACH = CONTENT_URL + "/Search/getGoodsLists.html";//新的商品搜索
    public static final String WENZHANG_SEARCH = CONTENT_URL + "/Search/getArticleLists.html";//新的文章搜索
    public static final String SEARCH = CONTENT_URL + "/Search/doSearch.html";//搜索
    public static final String RESOU = CONTENT_URL + "/Search/getNewHotKey.html";//热搜
    public static final String LIANXIANG_SEARCH = CONTENT_URL + "/Search/getKeyword.html";//联想搜索
    /**
     * Ends with an open questionId parameter, so callers append the id directly: for id 42 the
     * result ends in share?questionId=42.
     */
    public static final String QUESTION_SHARE_NEW=H5_HOST_URL+"/h5/app/share?questionId=";//新的H5分享链接
    public static final String KEFU = CONTENT_URL + "/Servers/getServer.html";
    public static final String FILTER = CONTENT_URL + "/Shaixuangoods/shaixuan.html";
    /**
     * Some paths carry a .html suffix and others, like this one, do not; each must be kept exactly
     * as written, since the suffix is part of the path sent.
     */
    public static final String READMSG = CONTENT_URL + "/All/readMsg";//更新站内信信息状态
    /**
     * This and CONTACT_US point at the same page and differ only in the page query value, 6 versus
     * 8; ABOUT_US is that page with no parameter.
     */
    public static final String ADDRESS = H5_HOST_URL + "/About/index.html?page=6";//地址
    public static final String CONTACT_US = H5_HOST_URL + "/About/index.html?page=8";//联系我们
    public static final String ABOUT_US = H5_HOST_URL + "/About/index.html";    //关于我们
    public static final String LOAD_AD = CONTENT_URL + "/Ad/adData"; //加载广告
    public static final String GET_FIND_ARTICLE_LIST = CONTENT_URL + "/Article/articleList"; //发现更多文章列表
    /**
     * The trailing slash means a value is appended as a further path segment, as with
     * ZAN_AND_COLLECT below.
     */
    public static final String GET_ARTICLE_INFO = CONTENT_URL + "/Article/articleInfo/"; //发现更多文章详情
    public static final String ZAN_AND_COLLECT = CONTENT_URL + "/Article/clickZan/"; //点赞以及踩链接
    public static final String GET_MORE_ARTICLE = CONTENT_URL + "/Article/getMore"; //文章的Web加载更多
    public static final String RECOMMEND_TO_FRIENDS = H5_HOST_URL + "/H5/App/introduce.html";//推荐给朋友
    /**
     * Holds the same text as RECOMMEND_TO_FRIENDS, so the two names resolve to one page.
     */
    public static final String TUI_JIAN = H5_HOST_URL + "/H5/App/introduce.html";//通用推荐连接（新的）
    public static final String REGISTER = CONTENT_URL + "/Init/register"; //注册
    public static final String LOGIN_STATUS = CONTENT_URL + "/Init/isSignIn"; //判断是否登录

    public static final String GOODSCOUNTS = CONTENT_URL + "/Init/goodsTotal";//商品数量

    /**
     * Built on SERVICE_ADDRESS, not HOST_URL, so it follows the chat host rather than the main
     * one.
     */
    public static final String YUNXIN_REGISTER = SERVICE_ADDRESS + "/index.php/web/Im/CreateUser.html"; //云信注册

    public static final String WECHAT_LOGIN = CONTENT_URL + "/Sign/wechatSignIn";//微信登录
    public static final String SUBMIT_FEEDBACK = CONTENT_URL + "/Feedback/submit";//提交意见反馈
    public static final String GET_USER_INFO = CONTENT_URL + "/Member/memberInfo";//获取用户个人资料
    public static final String AVATAER = CONTENT_URL + "/Member/setAvatar";//修改头像
    public static final String CHANGE_NICKNAME = CONTENT_URL + "/Member/setNickName";//修改昵称
    public static final String HUANXIN = CONTENT_URL + "/Sign/signEasemob";//环信登录、注册
    public static final String SERVICE_LIST = SERVICE_ADDRESS + "/index.php/web/Im/ServerList";//客服列表链接
    public static final String GET_MESSAGE_LIST = CONTENT_URL + "/Member/msgList";//获取站内信列表
    public static final String GET_MESSAGE_DETAILS = CONTENT_URL + "/Member/msgInfo";//获取站内信详情
    public static final String GET_ISNOREAD_MESSAGE_NUMBER = CONTENT_URL + "/Member/msgNoReading";//获取未读消息站内信的条数
    /**
     * Joins /v1 straight onto HOST_URL without /index.php, so it is not under CONTENT_URL and
     * changes there do not reach it.
     */
    public static final String MESSAGE = HOST_URL + "/v1/Messages/msgList";//信息中心站内信列表和详情地址
    public static final String MESSAGE_TAG = CONTENT_URL + "/Msgcenter/allInit"; //点击信息中心需要调用的接口

    // 个人中心相关
    public static final String GET_COLLECT_LIST = CONTENT_URL + "/Collect/collectList";//获取收藏列表
    public static final String CANCEL_COLLECT = CONTENT_URL + "/Collect/cancelCollect";//取消收藏
    public static final String ALL_CANCEL_COLLECT = CONTENT_URL + "/Collect/cancelCollectAll";   //批量取消收藏
    public static final String SUBMIT_COLLECT = CONTENT_URL + "/Collect/addCollect"; //添加收藏
    public static final String COLLECT_STATUS = CONTENT_URL + "/Collect/collectStatus"; //收藏状态
    public static final String GET_RECORD_LIST = CONTENT_URL + "/Record/recordList";//获取浏览足迹列表
    public static final String SUBMIT_RECORD = CONTENT_URL + "/Record/addRecord";//添加浏览足迹（提交）
    public static final String CANCEL_RECORD_ALL = CONTENT_URL + "/Record/recordDel";//删除浏览足迹（批量删除）
    public static final String CHANG_PHONE_SEND_CODE = CONTENT_URL + "/Member/sendBindPhoneSms";   //更换手机-发送验证码
    public static final String COMMIT_NEW_PHONE = CONTENT_URL + "/Member/bindPhone"; //提交新的手机号码
    public static final String STRING_OUT = CONTENT_URL + "/Sign/signOut"; //退出登录
    public static final String GET_MASTER_LIST = CONTENT_URL + "/Master/masterList.html";//获取大师列表
    public static final String GET_MASTER_INFO = CONTENT_URL + "/Master/masterDetail.html";//获取大师详情
    public static final String GET_MASTER_GOODS_LIST = CONTENT_URL + "/Master/getMasterGoodsList.html";//获取大师商品列表
    public static final String CHECK_VERSION = CONTENT_URL + "/Init/upgrade";//检测版本更新信息
    /**
     * From here the appraiser endpoints use CONTENT_V2_URL; a v2 path placed under CONTENT_URL
     * would be sent to the v1 prefix instead.
     */
    public static final String TREASURE_DIVISION_LIST = CONTENT_V2_URL + "/Ggg/appraiserList"; //鉴定师列表
    public static final String INVITATION_TREASURE_DIVISION = CONTENT_V2_URL + "/Ggg/requestApraiser"; //邀请鉴定
    public static final String CHECK_COUNT = CONTENT_V2_URL + "/Check/checkQuestionCount";  //检测问题数量
    public static final String TREASURE_INFO_NUM = CONTENT_V2_URL + "/User/appraiseInfo";  //鉴定数量

    public static final String GOODS_CLASSIFY = CONTENT_URL + "/Indexcategory/categoryHtml.html";//商品分类
    public static final String GOODS_LIST = CONTENT_URL + "/Categarygoods/goodsList.html";//商品分类列表
    public static final String GOODS_DETAILS_INFO = CONTENT_URL + "/detailgoods/getGoodsDetail";   //获取商品详情的链接
    public static final String HOME_RECOMMEND_PRODUCT = CONTENT_URL + "/Indexgoods/indexGetWorthGoods.html"; //首页推荐商品链接
    public static final String LOAD_NEW_MERCHANDISE = CONTENT_URL + "/Indexgoods/indexGetNewGoods.html";  //获取首页的最新商品
    /**
     * Registration and login each have their own send-code path; using one in place of the other
     * sends the code request to a different endpoint.
     */
    public static final String REGISTER_SEND_CODE = CONTENT_URL + "/Sign/signOnSendSms";   //注册-注册发送验证码
    public static final String LOGIN_SEND_CODE = CONTENT_URL + "/Sign/signInSendSms"; //注册-登陆发送验证码
    public static final String REGISTER_RESULT = CONTENT_URL + "/Sign/phoneSignOnSubmit"; //注册-提交结果链接
    public static final String LOGIN_SUBMIT = CONTENT_URL + "/Sign/phoneSignInSubmit";  //登陆-提交结果链接
    public static final String SCORE_ADD_REPETITION = CONTENT_URL + "/Score/scoreAddRepetition";
    /**
     * This and UPDATE_REGISTRATION_ID hold the same path, so both names send to one endpoint.
     */
    public static final String REGRISTRATION_ID = CONTENT_URL + "/Member/updateUserInfos";   //上传个推registrationId状态链接
    public static final String UPDATE_REGISTRATION_ID = CONTENT_URL + "/Member/updateUserInfos";    //上传个推的id

    //鉴定师提问
    public static final String GET_QUESTION_LIST = CONTENT_V2_URL + "/Question/queryList";  //获取问题列表
    public static final String QUESTION_DO_LIKE = CONTENT_V2_URL + "/Question/doLike";  //喜欢问题链接
    public static final String QUESTION_DO_FOLLOW = CONTENT_V2_URL + "/Question/doFollow";  //关注问题链接
    public static final String ANSWER_QUESTION_DETAILS = CONTENT_V2_URL + "/Answer/questionDetail";  //鉴定师角色(回答者)获取得到问题详情
    public static final String SUBMIT_ANSWER_RESULT = CONTENT_V2_URL + "/Answer/commit";  //鉴定师角色(回答者)提交答案
    public static final String GET_ANSWER_TAGS = CONTENT_V2_URL + "/Answer/tags";  //获取标签链接
    public static final String ANSWER_DO_TAG = CONTENT_V2_URL + "/Answer/doTag";  //回答者打标签链接
    public static final String GET_QUESTION_DETAILS = CONTENT_V2_URL + "/Question/detail";  //获取问题详情页
    public static final String QUESTION_DO_TAG = CONTENT_V2_URL + "/Question/doTag";  //提问者打标签链接
    public static final String ANSWER_DO_LIKE = CONTENT_V2_URL + "/Answer/doLike";  //喜欢回答链接
    public static final String SUBMIT_QUESTION = CONTENT_V2_URL + "/Question/publish";   //提交问题
    public static final String GET_APPRAISER_INFO = CONTENT_V2_URL + "/User/appraiserInfo"; //个人中心鉴定师信息
    public static final String MY_PUBLISH_QUESTIONS = CONTENT_V2_URL + "/User/publishQuestions"; //我的鉴宝（提问）列表
    public static final String MY_FOLLOW_QUESTIONS = CONTENT_V2_URL + "/User/followQuestions";  //个人中心我关注的问题列表
    public static final String ANSWERED_QUESTIONS = CONTENT_V2_URL + "/User/answeredQuestions";  //个人中心我的问题列表(已回答的)
    public static final String TO_ANSWER_QUESTIONS = CONTENT_V2_URL + "/User/toAnswerQuestions";  //个人中心待回答的问题列表
    public static final String USER_ANSWER_DETAILS = CONTENT_V2_URL + "/Answer/detail";  //回答的详情
    /**
     * Like QUESTION_SHARE_NEW this ends with an open questionId parameter, but it sits under the
     * v2 prefix of the main host instead of the H5 host.
     */
    public static final String QUESTION_SHARE = CONTENT_V2_URL + "/Question/shall?questionId=";  //问题的分享链接(旧)
    public static final String DELETE_THE_TREASURE = CONTENT_V2_URL + "/Question/delQuestion";  //删除鉴宝
}
