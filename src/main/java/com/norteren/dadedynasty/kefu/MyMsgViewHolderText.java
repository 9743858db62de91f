/*
 * Renders a chat text message in one of three ways inside a list row. On each bind, the content is
 * tested against a URL pattern. A link to one of eight listed shop hosts with a numeric file name
 * becomes a goods card filled by a POST to the goods endpoint. Any other URL becomes a question
 * card whose id comes from the message's push content, and non-URL text is shown as an
 * emoji-parsed bubble. Both card requests go through the application's shared queue, tagged with
 * the bound message, and one listener routes their replies by the what code; the card views,
 * plat_id and goods_id are fields filled during binding and read later by that listener.
 */
package com.norteren.dadedynasty.kefu;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norteren.dadedynasty.GoodsDetail.GoodsDetailActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.treasurefragment.ProblemDetailActivity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMsgViewHolderText extends MyMsgViewHolderBase {
    public TextView bodyTextView;
    public ImageView image;
    public TextView name, text;
    public RequestQueue mRequestQueue;
    public int questionId;//问题ID
    /**
     * Both constants serve as the what code passed to the queue and switched on in
     * onResponseListener, so they must stay distinct.
     */
    public static final int PROBLEM_DETAIL = 342142;//问题详情
    public static final int LIANJIE = 6532;//商品链接
    public RelativeLayout RL_web;
    /**
     * Platform code "1" to "5", derived from the link host in bindContentView and sent as the plat
     * parameter; it also picks the prefix of the fallback label.
     */
    public String plat_id;
    /**
     * Numeric file name taken from the link, e.g. "123" from ".../123.html"; binds that don't
     * match a shop link leave the previous value in place.
     */
    public String goods_id;

    public MyMsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
        bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
        RL_web = (RelativeLayout) findViewById(R.id.RL_web);
        String str = message.getContent();
        Pattern pattern = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");// url
        boolean isurl = false; // url
        // Null or empty content skips the match and falls through to the plain text bubble.
        if (!TextUtils.isEmpty(str)) {
            isurl = pattern.matcher(str).matches();
        }
        if (isurl) {
            String[] urlParts = str.split("\\/");
            String palt = urlParts[2];
            String[] nameParts = urlParts[urlParts.length - 1].split("\\.");
            String id = nameParts[0];
            String[] strlist = {"m.shop-one.example", "www.shop-one.example", "m.shop-two.example", "www.shop-two.example", "m.shop-three.example", "yd.shop-one.example", "ydj.shop-one.example", "nasa.shop-one.example"};
            List<String> list = Arrays.asList(strlist);
            // The host must be listed and the id all digits; a listed host with a non-numeric name
            // such as ".../item.html" falls to the question card instead.
            if (list.contains(palt) && id.matches("[0-9]+")) {
                goods_id = id;
                // Hosts map to codes as shop-one m/www to 1, shop-two m/www to 2, shop-three m to
                // 3, shop-one yd/ydj to 4 and shop-one nasa to 5; every host in the list has a
                // branch, so plat_id is always set here.
                if (palt.equals("m.shop-one.example") || palt.equals("www.shop-one.example")) {
                    plat_id = "1";
                } else if (palt.equals("m.shop-two.example") || palt.equals("www.shop-two.example")) {
                    plat_id = "2";
                } else if (palt.equals("m.shop-three.example")) {
                    plat_id = "3";
                } else if (palt.equals("yd.shop-one.example") || palt.equals("ydj.shop-one.example")) {
                    plat_id = "4";
                } else if (palt.equals("nasa.shop-one.example")) {
                    plat_id = "5";
                }
                RL_web.setVisibility(View.VISIBLE);
                bodyTextView.setVisibility(View.GONE);
                // plat_id and goods_id must be assigned before initURL, which copies them into the
                // request.
                initURL();
            } else {
                initData(2);
            }
        } else {
            initData(1);
        }
    }

    /**
     * Mode 1 shows the plain text bubble; mode 2 shows the question card and requests its details.
     * Any other value changes nothing.
     */
    public void initData(int i) {
        if (i == 1) {
            RL_web.setVisibility(View.GONE);
            bodyTextView.setVisibility(View.VISIBLE);
            layoutDirection();
            bodyTextView.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
            bodyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick();
                }
            });

            // Converts emoji markers in the display text into image spans aligned to the text
            // bottom; LinkMovementMethod then makes clickable spans in the result respond to taps.
            MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyTextView, getDisplayText(), ImageSpan.ALIGN_BOTTOM);
            bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            bodyTextView.setOnLongClickListener(longClickListener);
        } else if (i == 2) {
            RL_web.setVisibility(View.VISIBLE);
            bodyTextView.setVisibility(View.GONE);
            // initView must run before name and text are configured below and before the listener
            // fills them.
            initView();
            name.setSingleLine(false);
            name.setLines(2);
            name.setMaxEms(8);
            text.setSingleLine(true);
            mRequestQueue = MainApplication.getInstance().getRequestQueue();
            String url = "https://api.shop-one.example/index.php/v1/Im/ImQuestion.html";
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);

            try {
                // Push content is expected to hold the question id as a decimal string; a null or
                // non-numeric value is caught and the request goes out without a questionId
                // parameter.
                int Question_id = Integer.parseInt(message.getPushContent());
                request.add("questionId", Question_id);//问题ID
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Tagging with the bound message lets the listener drop replies once this holder shows
            // a different message.
            request.setTag(message);
            mRequestQueue.add(PROBLEM_DETAIL, request, onResponseListener);
        }
    }

    private void initView() {

        image = (ImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        text = (TextView) findViewById(R.id.content);
    }

    /**
     * Requests goods details for the parsed link; the reply arrives in onResponseListener under
     * LIANJIE.
     */
    private void initURL() {
        initView();
        mRequestQueue = MainApplication.getInstance().getRequestQueue();
        String url = "https://api.shop-one.example/index.php/v1/Im/ImGoods.html";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.add("plat", plat_id);
        request.add("goods_id", goods_id);
        request.setTag(message);
        mRequestQueue.add(LIANJIE, request, onResponseListener);
    }

    /**
     * Shared by both request types; each callback receives the what code given to the queue.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // A recycled holder may be rebound before the reply arrives; comparing the tag by
            // reference ignores replies meant for any other message object.
            if (response.getTag() != message) {
                return;
            }
            switch (what) {
                case PROBLEM_DETAIL:
                    try {
                        JSONObject object = new JSONObject(response.get());
                        Picasso.with(context)
                                .load(object.optString("image"))
                                .placeholder(R.drawable.abc_btn_check_material)
                                .error(R.drawable.abc_btn_check_material)
                                .into(image);
                        name.setText(object.optString("content"));
                        text.setText(object.optString("explanation"));
                        // If questionId is absent or non-numeric, parseInt throws and is caught
                        // after image, name and text are already set, so no click listener is
                        // attached for this reply.
                        questionId = Integer.parseInt(object.optString("questionId"));
                        RL_web.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ProblemDetailActivity.class);
                                intent.putExtra("QUESTION_ID", questionId);
                                context.startActivity(intent);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case LIANJIE:

                    try {
                        JSONObject object = new JSONObject(response.get());
                        int error = object.optInt("error");
                        JSONObject data = object.optJSONObject("data");
                        // A nonzero error code or a missing data object shows a masked label built
                        // from the link's own id instead of server data.
                        if (error != 0 || data == null) {

                            // Splits goods_id into single characters so zeros can be prepended as
                            // list items.
                            String[] array = goods_id.split("");
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < array.length; i++) {
                                list.add(array[i]);
                            }

                            // i counts down while the list grows, so the loop ends once i no
                            // longer exceeds the size; ids of six or more characters get no zeros.
                            for (int i = 6; i > list.size(); --i) {
                                list.add(0, String.valueOf(0));
                            }
                            StringBuilder s = new StringBuilder("");
                            for (int i = 0; i < list.size(); ++i) {
                                s.append(list.get(i));
                            }
                            String paddedId = s.toString();
                            // Each platform code gets its own prefix before the padded id, and the
                            // price is masked.
                            if (plat_id.equals("1")) {

                                name.setText("jd" + paddedId + "(¥*******)");
                            } else if (plat_id.equals("2")) {

                                name.setText("NH" + paddedId + "(¥*******)");

                            } else if (plat_id.equals("3")) {

                                name.setText("JW" + paddedId + "(¥*******)");
                            } else if (plat_id.equals("4")) {

                                name.setText("YDJ" + paddedId + "(¥*******)");
                            } else if (plat_id.equals("5")) {

                                name.setText("Jw" + paddedId + "(¥*******)");
                            }
                        } else {
                            // These final locals are captured by the click listener; this goods_id
                            // shadows the field and carries the server's value.
                            final String plat = data.optString("plat");
                            final String goods_id = data.optString("goods_id");
                            String goods_name = data.optString("goods_name");
                            String goods_sn = data.optString("goods_sn");
                            String goods_thumb = data.optString("goods_thumb");
                            String shop_price = data.optString("shop_price");
                            final String has_video = data.optString("has_video");

                            Picasso.with(context)
                                    .load(goods_thumb)
                                    .placeholder(R.drawable.abc_btn_check_material)
                                    .error(R.drawable.abc_btn_check_material)
                                    .into(image);
                            // The title line shows the item number with its price, e.g.
                            // "SN1(¥:9.90)", and the second line shows the goods name.
                            name.setText(goods_sn + "(¥:" + shop_price + ")");
                            text.setText(goods_name);
                            // Tapping opens the goods detail screen with ids taken from the server
                            // reply, not from the parsed link.
                            RL_web.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                                    intent.putExtra("goods_id", goods_id);
                                    intent.putExtra("plat_id", plat);
                                    intent.putExtra("has_video", has_video);
                                    context.startActivity(intent);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            if (response.getTag() != message) {
                return;
            }
            switch (what) {
                case LIANJIE:
                    // This builds the same zero-padded label as the error branch of onSucceed,
                    // from every non-empty split element.
                    String[] array = goods_id.split("");
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < array.length; ++i) {
                        if (array[i].length() > 0) {
                            list.add(array[i]);
                        }
                    }
                    // With goods_id "123" the list holds 3 items; i=6 adds a zero (size 4), i=5
                    // adds another (size 5), i=4 stops, giving "00123".
                    for (int i = 6; i > list.size(); --i) {
                        list.add(0, "0");
                    }

                    StringBuilder s = new StringBuilder("");
                    for (int i = 0; i < list.size(); ++i) {
                        s.append(list.get(i));
                    }
                    String paddedId = s.toString();
                    if (plat_id.equals("1")) {

                        name.setText("jd" + paddedId + "(¥*******)");
                    } else if (plat_id.equals("2")) {

                        name.setText("NH" + paddedId + "(¥*******)");

                    } else if (plat_id.equals("3")) {

                        name.setText("JW" + paddedId + "(¥*******)");
                    } else if (plat_id.equals("4")) {

                        name.setText("YDJ" + paddedId + "(¥*******)");
                    } else if (plat_id.equals("5")) {

                        name.setText("Jw" + paddedId + "(¥*******)");
                    }
                    break;
                // A failed question lookup writes fixed notice text into both lines and leaves the
                // image untouched.
                case PROBLEM_DETAIL:
                    name.setText("无法显示该内容");
                    text.setText("*****问题详情*****");
                    break;
            }
        }

        @Override
        public void onFinish(int what) {

        }
    };

    /**
     * Finds the body view again and styles it by direction: received messages get the left bubble
     * with 15dp left padding, sent ones the right bubble with 15dp right padding; the opposite
     * side gets 10dp and top and bottom get 8dp.
     */
    private void layoutDirection() {
        TextView bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
        if (isReceivedMessage()) {
            // 客服
            bodyTextView.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            bodyTextView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            // 用戶
            bodyTextView.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            bodyTextView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    /**
     * Received messages show only their content; sent ones put the push content first when
     * present, e.g. push "Q: " and content "hi" give "Q: hi".
     */
    protected String getDisplayText() {
        String str = "";
        if (isReceivedMessage()) {
            str = message.getContent();
        } else {
            if (message.getPushContent() == null) {
                str = message.getContent();
            } else {
                str = message.getPushContent() + message.getContent();
            }
        }

        return str;
    }
}
