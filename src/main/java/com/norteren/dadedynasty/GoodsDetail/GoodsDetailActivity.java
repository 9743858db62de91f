/*
 * Loads one goods item by the goods_id and plat_id extras and fills the picture, name, price,
 * master, description and detail-picture views, then lets a signed-in user collect or uncollect
 * it. Every request goes through the application's request queue with the single listener below,
 * which tells the calls apart by their what codes. The detail response drives show(), which stores
 * the parsed GoodsInfo that collect() and addRecord() read later. So a footprint record is posted
 * only after a successful detail load, and the collect label is redrawn from the stored collect
 * status after each load and each successful toggle.
 */
package com.norteren.dadedynasty.GoodsDetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.JadeCarvingMasterDetailsActivity;
import com.norteren.dadedynasty.LoginActivity;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.bean.GoodsDetailsPhoto;
import com.norteren.dadedynasty.bean.GoodsInfo;
import com.norteren.dadedynasty.view.GoodsDateilsLinearlayout;
import com.norteren.dadedynasty.view.TopActivity;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods page the old screens open with goods_id, plat_id and has_video: picture, name, price,
 * master, description and detail pictures (PostUrl's GOODS_DETAILS_INFO), with collect / cancel
 * collect (goods are collect type "0") and a footprint record (SUBMIT_RECORD) for signed-in users.
 */
public class GoodsDetailActivity extends TopActivity {

    private static final String API = "https://api.shop.example/index.php/v1";
    /**
     * What codes for the request queue; the shared listener switches on them, so they must all
     * differ. Responses tagged ADD_RECORD fall to the default branch and are ignored.
     */
    private static final int GOODS_DETAIL = 0x51;
    private static final int ADD_COLLECT = 0x52;
    private static final int CANCEL_COLLECT = 0x53;
    private static final int ADD_RECORD = 0x54;

    private String goodsId, platId;
    /**
     * Null until a detail response is parsed; collect() does nothing while it is null.
     */
    private GoodsInfo goods;
    /**
     * Paths of the detail pictures in response order, rebuilt by each show() and passed whole to
     * the photo viewer.
     */
    private final ArrayList<String> photoUrls = new ArrayList<>();
    private ImageView thumbIv;
    private TextView nameTv, priceTv, masterTv, descTv, collectTv;
    private GoodsDateilsLinearlayout photosLayout;
    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        initTopbar("商品详情");
        goodsId = getIntent().getStringExtra("goods_id");
        platId = getIntent().getStringExtra("plat_id");
        thumbIv = (ImageView) findViewById(R.id.iv_goods_detail_thumb);
        nameTv = (TextView) findViewById(R.id.tv_goods_detail_name);
        priceTv = (TextView) findViewById(R.id.tv_goods_detail_price);
        masterTv = (TextView) findViewById(R.id.tv_goods_detail_master);
        descTv = (TextView) findViewById(R.id.tv_goods_detail_desc);
        collectTv = (TextView) findViewById(R.id.tv_goods_detail_collect);
        photosLayout = (GoodsDateilsLinearlayout) findViewById(R.id.gdl_goods_detail_photos);
        loading = findViewById(R.id.pb_goods_detail_loading);
        collectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        thumbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the detail has loaded, or when it has no photos, a tap on the picture
                // does nothing; otherwise the viewer opens at the first photo.
                if (!photoUrls.isEmpty()) {
                    Intent intent = new Intent(GoodsDetailActivity.this, PhotoViewActivity.class);
                    intent.putStringArrayListExtra("PicResources", photoUrls);
                    intent.putExtra("CurrentItem", 0);
                    startActivity(intent);
                }
            }
        });
        load();
    }

    private void load() {
        Request<String> request = NoHttp.createStringRequest(API + "/detailgoods/getGoodsDetail", RequestMethod.POST);
        request.add("goods_id", goodsId);
        request.add("plat_id", platId);
        request.add("user_token", MainApplication.getInstance().getUserToken());
        MainApplication.getInstance().getRequestQueue().add(GOODS_DETAIL, request, listener);
    }

    private void collect() {
        if (goods == null) {
            return;
        }
        // Signed-out users are sent to the login screen and no request is made.
        if (!MainApplication.getInstance().isOnline()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // The stored status picks the endpoint: "1" means collected, so the call cancels; any
        // other value, null included, adds. For example "1" posts to cancelCollect under
        // CANCEL_COLLECT, and "0" posts to addCollect with title, logo and goods_sn.
        boolean collected = "1".equals(goods.getCollect_status());
        Request<String> request = NoHttp.createStringRequest(API + (collected ? "/Collect/cancelCollect" : "/Collect/addCollect"), RequestMethod.POST);
        request.add("user_token", MainApplication.getInstance().getUserToken());
        request.add("plat_id", goods.getPlat_id());
        request.add("source_id", goods.getGoods_id());
        request.add("type", "0");
        // Only the add call carries the display fields; the cancel call needs only the token,
        // plat_id, source_id and type.
        if (!collected) {
            request.add("title", goods.getGoods_name());
            request.add("logo", goods.getGoods_thumb());
            request.add("goods_sn", goods.getGoods_sn());
        }
        // The local status is not touched here; the listener flips it only after the server
        // reports success.
        MainApplication.getInstance().getRequestQueue().add(collected ? CANCEL_COLLECT : ADD_COLLECT, request, listener);
    }

    /**
     * Runs from show(), so goods is already set; for signed-out users nothing is posted.
     */
    private void addRecord() {
        if (!MainApplication.getInstance().isOnline()) {
            return;
        }
        Request<String> request = NoHttp.createStringRequest(API + "/Record/addRecord", RequestMethod.POST);
        request.add("user_token", MainApplication.getInstance().getUserToken());
        request.add("plat_id", goods.getPlat_id());
        request.add("source_id", goods.getGoods_id());
        request.add("title", goods.getGoods_name());
        request.add("logo", goods.getGoods_thumb());
        request.add("goods_sn", goods.getGoods_sn());
        MainApplication.getInstance().getRequestQueue().add(ADD_RECORD, request, listener);
    }

    private void show(JSONObject data) {
        // Replaced on every load, so a later collect() uses the latest collect status.
        goods = JSON.toJavaObject(data, GoodsInfo.class);
        nameTv.setText(goods.getGoods_name());
        // A null or empty price shows an empty text rather than a bare currency sign; "1200" shows
        // as "¥1200".
        priceTv.setText(TextUtils.isEmpty(goods.getShop_price()) ? "" : "¥" + goods.getShop_price());
        descTv.setText(goods.getGoods_desc());
        // The master row is shown only when the master object exists and has a non-empty name; its
        // click opens the master screen with that master's id and name.
        if (goods.getMaster() != null && !TextUtils.isEmpty(goods.getMaster().getName())) {
            masterTv.setVisibility(View.VISIBLE);
            masterTv.setText(goods.getMaster().getName());
            masterTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GoodsDetailActivity.this, JadeCarvingMasterDetailsActivity.class);
                    intent.putExtra("masterid", goods.getMaster().getId());
                    intent.putExtra("masterName", goods.getMaster().getName());
                    startActivity(intent);
                }
            });
        } else {
            masterTv.setVisibility(View.GONE);
        }
        // With an empty thumbnail URL no load is started and the view keeps its current image.
        if (!TextUtils.isEmpty(goods.getGoods_thumb())) {
            Picasso.with(this).load(goods.getGoods_thumb()).error(R.mipmap.load_data_erro).into(thumbIv);
        }
        List<GoodsDetailsPhoto> photos = new ArrayList<>();
        // Cleared before filling so a reload does not append duplicates; a missing photos array
        // leaves both lists empty.
        photoUrls.clear();
        JSONArray array = data.getJSONArray("photos");
        for (int i = 0; array != null && i < array.size(); i++) {
            GoodsDetailsPhoto photo = JSON.toJavaObject(array.getJSONObject(i), GoodsDetailsPhoto.class);
            photos.add(photo);
            photoUrls.add(photo.getPath());
        }
        // Children are removed before setView so a reload does not stack a second set of pictures.
        photosLayout.removeAllViews();
        photosLayout.setView(photos, this);
        showCollect();
        addRecord();
    }

    private void showCollect() {
        // The selected state mirrors the label, so the layout can style the collected state.
        boolean collected = goods != null && "1".equals(goods.getCollect_status());
        collectTv.setText(collected ? "已收藏" : "收藏");
        collectTv.setSelected(collected);
    }

    private final OnResponseListener<String> listener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            if (what == GOODS_DETAIL) {
                loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // A body that fails to parse leaves json null, and it is then handled like a failed
            // call.
            JSONObject json;
            try {
                json = JSON.parseObject(response.get());
            } catch (RuntimeException e) {
                json = null;
            }
            // Only a status of "0" counts as success.
            boolean ok = json != null && "0".equals(json.getString("status"));
            JSONObject info = json == null ? null : json.getJSONObject("info");
            switch (what) {
                case GOODS_DETAIL:
                    if (ok && info != null && info.getJSONObject("data") != null) {
                        show(info.getJSONObject("data"));
                    } else {
                        // Shows the server's msg, or a fixed fallback text when the response has
                        // no info object.
                        Toast.makeText(GoodsDetailActivity.this, info == null ? "商品不存在" : info.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ADD_COLLECT:
                case CANCEL_COLLECT:
                    if (ok) {
                        // The local status flips only on success: ADD_COLLECT sets "1" and
                        // CANCEL_COLLECT sets "0", so the next tap picks the other endpoint.
                        goods.setCollect_status(what == ADD_COLLECT ? "1" : "0");
                        showCollect();
                    }
                    // The server's message is shown whether or not the call succeeded.
                    if (info != null && !TextUtils.isEmpty(info.getString("msg"))) {
                        Toast.makeText(GoodsDetailActivity.this, info.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Only detail failures are reported; failed collect and record calls pass silently.
            if (what == GOODS_DETAIL) {
                Toast.makeText(GoodsDetailActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish(int what) {
            // The spinner is hidden when the detail call finishes, whether it succeeded or failed.
            if (what == GOODS_DETAIL) {
                loading.setVisibility(View.GONE);
            }
        }
    };
}
