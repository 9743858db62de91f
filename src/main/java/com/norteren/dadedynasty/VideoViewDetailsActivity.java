/*
 * Shows one article's video page: it reads the article id and name from the launching intent,
 * posts a details request, and fills the title, counters, channel block, video player and a list
 * of more articles from the reply. Like, collect, cancel-collect and details requests all go
 * through the application's shared request queue with one listener, which tells the replies apart
 * by the integer code passed with each request. The like and collect buttons mirror the flags
 * isZan and isCollect; setData seeds both from the server, and later replies flip them. Share,
 * collect and channel taps do nothing useful until the details reply has set articleDetailsInfo.
 */
package com.norteren.dadedynasty;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.githang.statusbar.StatusBarCompat;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.ArticleDetailsInfo;
import com.norteren.dadedynasty.bean.ArticleList;
import com.norteren.dadedynasty.findfragment.MyListViewAdapter;
import com.norteren.dadedynasty.view.MyListView;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

/**
 * Back navigation depends on how the page was opened: the launch mode in intentType decides
 * whether MainActivity is started before this page closes.
 */
public class VideoViewDetailsActivity extends AppCompatActivity {

    /**
     * Request codes passed to the queue with each request and matched in onSucceed; all four must
     * stay distinct, or a reply would be parsed with the wrong shape.
     */
    private static final int SUBMIT_ZAN_COLLECT = 54;
    private static final int ARTICLE_DETAILS_INFO = 51;
    /**
     * Public, unlike the other two codes, so code outside this class can name them.
     */
    public static final int SUBMIT_GOODS_DETAILS_COLLECT = 33;
    public static final int CANCLE_GOODS_DETAILS_COLLECT = 34;
    private RadioButton zanRadio;
    private RadioButton collectRadio;
    private MyListView myListView;
    private MyListViewAdapter mMyListViewAdapter;
    private ArticleDetailsInfo articleDetailsInfo;
    private String id;
    private String  article_name;
    /**
     * Local mirror of the server's like state; set in setData and flipped only when a like reply
     * returns code "1".
     */
    private boolean isZan = false;
    /**
     * Local mirror of the collect state; it picks between the add and cancel requests on each
     * collect tap.
     */
    private boolean isCollect = false;
    /**
     * The displayed like count is kept here and adjusted by one per successful like reply rather
     * than fetched again.
     */
    private int zanNum = 0;
    /**
     * Read from the INTENT_TYPE extra; the value 0 makes both back paths open MainActivity first,
     * and any other value just closes the page.
     */
    private int intentType = 1;//默认从非首页跳转过来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view_details);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ff05160e"), true);
        // Registers this page in the application's list of activities.
        MainApplication.getInstance().addActivity(this);
        initUI();
    }

    //初始化控件
    public void initUI(){
        Intent intent = getIntent();
        // Missing extras give 1 for the launch mode and null for the id and name; a null id is
        // still sent in the details request.
        intentType = intent.getIntExtra("INTENT_TYPE", 1);
        id = intent.getStringExtra("article_id");
        article_name = intent.getStringExtra("article_name");
        // The name from the intent fills the title at once so the bar is not empty while the
        // details request runs; setData overwrites it with the server's name.
        if (!TextUtils.isEmpty(article_name)){
            TextView tv_video_details_title = (TextView) findViewById(R.id.tv_video_details_title);
            tv_video_details_title.setText(article_name);
        }
        zanRadio  = (RadioButton) findViewById(R.id.rb_viedeo_details_info_zan);
        collectRadio  = (RadioButton) findViewById(R.id.rb_viedeo_details_info_collect);
        myListView = (MyListView) findViewById(R.id.mlv_viedeo_details_info_listview);
        //设置Listview的adapter
        mMyListViewAdapter = new MyListViewAdapter(this, 1);
        // The list starts empty; rows are added only when the details reply carries a non-empty
        // more_article array.
        myListView.setAdapter(mMyListViewAdapter);
        //获取视频详情
        getData();
    }

    //视频详情的点赞接口
    private void zanAndCollect(int type) {
        // The type passed in goes out unchanged; the only caller passes 1. The reply handler flips
        // the local state whichever way it currently points, so one tap toggles the like.
        Request<String> zanAndCollectRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Article/clickZan/", RequestMethod.POST);
        zanAndCollectRequest.add("article_id",id);//文章id
        zanAndCollectRequest.add("type",type);
        zanAndCollectRequest.add("user_token", MainApplication.getInstance().getUserToken());
        // The SUBMIT_ZAN_COLLECT code routes the reply to the like branch of onSucceed.
        MainApplication.getInstance().getRequestQueue().add(SUBMIT_ZAN_COLLECT,zanAndCollectRequest,onResponseListener);
    }

    //资讯视频点击事件的处理
    public void viedeoDetailsClick(View view) {
        switch (view.getId()){
            case R.id.ib_viedeo_details_info_back://返回按钮
                // With launch mode 0 the main screen is started before this page finishes, so the
                // user does not drop out of the app's task.
                if (intentType == 0){
                    startActivity(new Intent(this,MainActivity.class));
                }
                finish();//关闭当前页面
                break;
            case R.id.ib_viedeo_details_info_share: // 分享
                // Sharing needs the loaded details; a tap before the details reply arrives is
                // ignored.
                if (articleDetailsInfo == null) {
                    break;
                }
                ShareBoardConfig config = new ShareBoardConfig();
                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR );
                config.setCancelButtonVisibility(true);
                // The share thumbnail is the channel's logo, not one of the article's own images.
                UMImage image = new UMImage(VideoViewDetailsActivity.this, articleDetailsInfo.getCat_logo());
                UMWeb web = new UMWeb(articleDetailsInfo.getShare_url());
                web.setTitle(articleDetailsInfo.getArticle_name());
                web.setThumb(image);
                web.setDescription(articleDetailsInfo.getArticle_intro());
                // The share board offers six platforms, centered with circular icons; results
                // arrive in umShareListener, and onActivityResult must forward SDK results for
                // those callbacks to fire.
                new ShareAction(this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(umShareListener).open(config);
                break;
            case R.id.rb_viedeo_details_info_zan://视频详情的点赞点击事件
                // Liking needs a logged-in user; otherwise the check the tap just placed is
                // removed and the login page opens.
                if (MainApplication.getInstance().isOnline()) {
                    zanAndCollect(1);//点赞
                } else {
                    //未登录
                    isZan = false;
                    zanRadio.setChecked(false);
                    //跳转到登录界面
                    startActivity(new Intent(this,LoginActivity.class));
                }
                break;
            case R.id.rb_viedeo_details_info_collect://视频详情的收藏点击事件
                if (MainApplication.getInstance().isOnline()) {
                    // The tap has already toggled the button, so it is set back to isCollect when
                    // there are no details to send.
                    if (articleDetailsInfo == null) {
                        collectRadio.setChecked(isCollect);
                        break;
                    }
                    // The button's new check is not trusted here; the reply handlers set both the
                    // button and isCollect from the server's status.
                    if (isCollect){
                        //视频详情的取消收藏事件
                        Request<String> cancelCollectRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Collect/cancelCollect", RequestMethod.POST);
                        String user_token = MainApplication.getInstance().getUserToken();
                        String plat_id = articleDetailsInfo.getPlat_id();
                        String source_id = articleDetailsInfo.getArticle_id();
                        cancelCollectRequest.add("user_token", user_token);
                        cancelCollectRequest.add("plat_id", plat_id);
                        cancelCollectRequest.add("source_id", source_id);
                        // Both the add and cancel requests send type "2", and both identify the
                        // item by plat_id and the article id as source_id.
                        cancelCollectRequest.add("type", "2");
                        // The CANCLE_GOODS_DETAILS_COLLECT code routes the reply to the cancel
                        // branch of onSucceed.
                        MainApplication.getInstance().getRequestQueue().add(CANCLE_GOODS_DETAILS_COLLECT,cancelCollectRequest,onResponseListener);
                    } else {
                        //视频详情的收藏事件
                        Request<String> submitCollectRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Collect/addCollect", RequestMethod.POST);
                        submitCollectRequest.add("type","2");
                        submitCollectRequest.add("plat_id", articleDetailsInfo.getPlat_id());
                        submitCollectRequest.add("title", articleDetailsInfo.getArticle_name());
                        submitCollectRequest.add("logo", articleDetailsInfo.getArticle_logo1());
                        submitCollectRequest.add("source_id", articleDetailsInfo.getArticle_id());
                        submitCollectRequest.add("user_token", MainApplication.getInstance().getUserToken());
                        // The SUBMIT_GOODS_DETAILS_COLLECT code routes the reply to the add
                        // branch; the title and the first article logo go with the request.
                        MainApplication.getInstance().getRequestQueue().add(SUBMIT_GOODS_DETAILS_COLLECT,submitCollectRequest,onResponseListener);
                    }
                } else {
                    //未登录
                    isCollect = false;
                    collectRadio.setChecked(false);
                    //跳转到登录界面
                    startActivity(new Intent(this,LoginActivity.class));
                }
                break;
            case R.id.tv_viedeo_details_info_pindao: // 详情中频道（文章来源）
                if (articleDetailsInfo == null) {
                    break;
                }
                //跳转到频道详情
                Intent channelIntent = new Intent(this, ChannelActivity.class);
                channelIntent.putExtra("cat_id", articleDetailsInfo.getCat_id());
                channelIntent.putExtra("cat_logo", articleDetailsInfo.getCat_logo());
                channelIntent.putExtra("cat_desc", articleDetailsInfo.getCat_desc());
                channelIntent.putExtra("cat_name", articleDetailsInfo.getCat_name());
                startActivity(channelIntent);

                break;

        }
    }

    /**
     * Shows a toast naming the platform for success, failure and cancel; failures also log the
     * throwable's message when there is one.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(VideoViewDetailsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(VideoViewDetailsActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(VideoViewDetailsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        //分享回调结果交给友盟处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }
    //获取资讯视频详情
    private void getData(){
        // Fetches the article by the id from the intent; the user token goes along, and the like
        // and collect flags in the reply are read as this user's state.
        Request<String> getArticleRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Article/articleInfo/", RequestMethod.POST);
        getArticleRequest.add("id", id);
        getArticleRequest.add("user_token", MainApplication.getInstance().getUserToken());
        MainApplication.getInstance().getRequestQueue().add(ARTICLE_DETAILS_INFO, getArticleRequest, onResponseListener);
    }

    //获取数据
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        // All replies land here on the request code; the details branch builds articleDetailsInfo,
        // and the other three update the button flags from the server's answer.
        @Override
        public void onSucceed(int what, Response<String> response) {
            String submitString;
            String cancelString;
            switch (what) {
                case ARTICLE_DETAILS_INFO:
                    //获取资讯视频详情数据
                    String responseText = response.get(); //获取数据
                    JSONObject jsonObject = JSON.parseObject(responseText);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // If the reply has no data object, articleDetailsInfo stays null and the views
                    // keep their initial content.
                    if (data != null) {
                        articleDetailsInfo = new ArticleDetailsInfo();
                        articleDetailsInfo.setArticle_id(data.getString("article_id"));
                        articleDetailsInfo.setCat_id(data.getString("cat_id"));
                        articleDetailsInfo.setPlat_id(data.getString("plat_id"));
                        articleDetailsInfo.setArticle_type(data.getString("article_type"));
                        articleDetailsInfo.setArticle_name(data.getString("article_name"));
                        articleDetailsInfo.setArticle_intro(data.getString("article_intro"));
                        articleDetailsInfo.setVideo(data.getString("video"));
                        articleDetailsInfo.setIs_top(data.getString("is_top"));
                        articleDetailsInfo.setClick_views(data.getString("click_views"));
                        articleDetailsInfo.setCreate_time(data.getString("create_time"));
                        articleDetailsInfo.setArticle_logo1(data.getString("article_logo1"));
                        articleDetailsInfo.setArticle_logo2(data.getString("article_logo2"));
                        articleDetailsInfo.setArticle_logo3(data.getString("article_logo3"));
                        articleDetailsInfo.setArticle_url(data.getString("article_url"));
                        articleDetailsInfo.setCat_name(data.getString("cat_name"));
                        articleDetailsInfo.setShare_url(data.getString("share_url"));
                        articleDetailsInfo.setCat_logo(data.getString("cat_logo"));
                        articleDetailsInfo.setCat_desc(data.getString("cat_desc"));
                        articleDetailsInfo.setZan(data.getString("zan"));
                        articleDetailsInfo.setZan_num(data.getString("zan_num"));
                        articleDetailsInfo.setCollect_status(data.getString("collect_status"));
                        articleDetailsInfo.setContent_type(data.getString("content_type"));

                        //更多文章详情
                        JSONArray more_article = data.getJSONArray("more_article");
                        // Each more_article entry is converted to an ArticleList and appended to
                        // the adapter; an absent or empty array leaves the list unchanged.
                        if (more_article != null && more_article.size() > 0) {
                            ArticleList articleList;
                            List<ArticleList> list = new ArrayList();
                            for(int i = 0; i < more_article.size(); i++){
                                articleList = JSONArray.toJavaObject(more_article.getJSONObject(i), ArticleList.class);
                                list.add(articleList);
                            }
                            mMyListViewAdapter.addAll(list);
                        }
                        //设置数据
                        setData(articleDetailsInfo);
                    }
                    break;
                case SUBMIT_ZAN_COLLECT:
                    //点赞返回结果
                    String responseText2 = response.get();
                    JSONObject jsonObject2 = JSON.parseObject(responseText2);
                    String msg = jsonObject2.getString("msg");
                    String code = jsonObject2.getString("code");
                    // Only code "1" changes state. For example, with zanNum 12 and isZan false, a
                    // success gives isZan true, a count of 13 and a checked button; the same reply
                    // again gives 12 and unchecked.
                    if ("1".equals(code)) {
                        if (isZan) {
                            isZan = false;
                            zanNum = zanNum - 1;
                            zanRadio.setText(zanNum + "");
                            zanRadio.setChecked(false);
                        } else {
                            isZan = true;
                            zanNum = zanNum + 1;
                            zanRadio.setText(zanNum + "");
                            zanRadio.setChecked(true);
                        }
                    }
                    // The server's message is shown whatever the code, so failed likes still give
                    // feedback.
                    Toast.makeText(VideoViewDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                    break;
                // Collect replies have a different shape from the like reply: the outcome is in
                // status and the message in info.msg. Status "0" marks the item collected; any
                // other status leaves it uncollected. A reply that cannot be parsed is swallowed
                // by the catch; the flag stays as it was and the button is set back to match it.
                case SUBMIT_GOODS_DETAILS_COLLECT:// 收藏返回结果
                    try {
                        submitString = response.get();
                        JSONObject submitJSON = JSON.parseObject(submitString);
                        String submitStatus = submitJSON.getString("status");
                        JSONObject submitInfo = submitJSON.getJSONObject("info");
                        String submitMsg = submitInfo.getString("msg");
                        Toast.makeText(VideoViewDetailsActivity.this, submitMsg, Toast.LENGTH_SHORT).show();
                        if ("0".equals(submitStatus)) {
                            isCollect = true;
                            collectRadio.setChecked(true);

                        } else {
                            collectRadio.setChecked(false);
                            isCollect = false;
                        }
                    } catch (Exception e) {
                        collectRadio.setChecked(isCollect);
                    }
                    break;
                // Same reply shape as the add branch, but without a try block. Status "0" means
                // the cancel took effect; any other status keeps the item collected and checks the
                // button again.
                case CANCLE_GOODS_DETAILS_COLLECT:// 取消收藏
                    cancelString = response.get();
                    JSONObject cancelJSON = JSON.parseObject(cancelString);
                    String cancelStatus = cancelJSON.getString("status");
                    JSONObject cancelInfo = cancelJSON.getJSONObject("info");
                    String cancelMsg = cancelInfo.getString("msg");
                    Toast.makeText(VideoViewDetailsActivity.this, cancelMsg, Toast.LENGTH_SHORT).show();
                    if ("0".equals(cancelStatus)) {
                        collectRadio.setChecked(false);
                        isCollect = false;
                    } else {
                        collectRadio.setChecked(true);
                        isCollect = true;
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    };

    /**
     * Writes the details into the views and seeds zanNum, isZan and isCollect, which later like
     * and collect replies build on.
     */
    private void setData(ArticleDetailsInfo articleDetailsInfo) {
        TextView tv_video_details_title = (TextView) findViewById(R.id.tv_video_details_title);
        tv_video_details_title.setText(articleDetailsInfo.getArticle_name());

        TextView tv_viedeo_details_info_title = (TextView) findViewById(R.id.tv_viedeo_details_info_title);
        tv_viedeo_details_info_title.setText(articleDetailsInfo.getArticle_name());

        TextView tv_viedeo_details_info_create_time = (TextView) findViewById(R.id.tv_viedeo_details_info_create_time);
        tv_viedeo_details_info_create_time.setText(articleDetailsInfo.getCreate_time());

        TextView tv_viedeo_details_info_click = (TextView) findViewById(R.id.tv_viedeo_details_info_click);
        tv_viedeo_details_info_click.setText(articleDetailsInfo.getClick_views());

        TextView tv_viedeo_details_info_intro = (TextView) findViewById(R.id.tv_viedeo_details_info_intro);
        tv_viedeo_details_info_intro.setText(articleDetailsInfo.getArticle_intro());

        // zan_num must be a decimal integer string; a missing or non-numeric value makes parseInt
        // throw.
        zanNum = Integer.parseInt(articleDetailsInfo.getZan_num());
        zanRadio.setText(articleDetailsInfo.getZan_num());

        TextView tv_viedeo_details_info_content = (TextView) findViewById(R.id.tv_viedeo_details_info_content);
        tv_viedeo_details_info_content.setText(articleDetailsInfo.getCat_desc());

        // The channel logo is loaded only when a URL is present; a failed load shows the default
        // column avatar.
        if (!TextUtils.isEmpty(articleDetailsInfo.getCat_logo())) {
            ImageView iv_viedeo_details_info_large_pindao = (ImageView) findViewById(R.id.iv_viedeo_details_info_large_pindao);
            Picasso.with(this).load(articleDetailsInfo.getCat_logo()).error(R.mipmap.lanmu_touxiang).into(iv_viedeo_details_info_large_pindao);

        }
        // The player is set up only when the reply has a video URL, with its thumbnail taken from
        // the first article logo.
        if (!TextUtils.isEmpty(articleDetailsInfo.getVideo())) {
            JCVideoPlayerStandard customVideoplayerVideo = (JCVideoPlayerStandard) findViewById(R.id.custom_videoplayer_video);
            customVideoplayerVideo.setUp(articleDetailsInfo.getVideo(), 0, "");
            // FULLSCREEN_ORIENTATION is static, so this landscape setting applies to every player
            // in the process, not just this one.
            JCVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            Picasso.with(this).load(articleDetailsInfo.getArticle_logo1()).into(customVideoplayerVideo.thumbImageView);
        }
        // Only the exact string "0" means not liked; any other value, null included, shows the
        // article as liked.
        if ("0".equals(articleDetailsInfo.getZan())) {
            isZan = false;
            zanRadio.setChecked(false);
        } else {
            isZan = true;
            zanRadio.setChecked(true);
        }
        // Same rule as the like flag: only "0" counts as not collected.
        if ("0".equals(articleDetailsInfo.getCollect_status())){
            isCollect = false;
            collectRadio.setChecked(false);
        }else {
            isCollect = true;
            collectRadio.setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, for example to leave full screen, and if it
        // handles the press the page stays open.
        if (JCVideoPlayer.backPress()){
            return;
        }
        // With launch mode 0 the main screen is opened before leaving, matching the back button in
        // the title bar.
        if (intentType == 0){
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases all players when the page leaves the foreground, so playback does not
        // go on in the background.
        JCVideoPlayer.releaseAllVideos();

    }


}
