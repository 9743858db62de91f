/*
 * Makes an ad image clickable so that a tap logs an analytics event and then opens the screen the
 * ad points to. setPhoto is the only method; it captures the context, the list and an index, and
 * reads the ad at that index only when the tap happens. Ads with ad_type "0" open a web page, and
 * the rest are routed by the numeric view_type to product, article, master or video screens, or to
 * a broadcast that switches the discover channel.
 */
package com.norteren.dadedynasty.FindFragment_1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norteren.dadedynasty.ArticleDetailsInfoActivity;
import com.norteren.dadedynasty.GoodsDetail.GoodsDetailActivity;
import com.norteren.dadedynasty.H5WebViewActivity;
import com.norteren.dadedynasty.JadeCarvingMasterDetailsActivity;
import com.norteren.dadedynasty.MasterListActivity;
import com.norteren.dadedynasty.VideoViewDetailsActivity;
import com.norteren.dadedynasty.bean.AdData;
import com.norteren.dadedynasty.hepeng.CommodityListActivity;
import com.norteren.dadedynasty.utils.BroadcastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SetPhoto {

    /**
     * index must be valid in adLists when the image is tapped, not only when this is called; an
     * out-of-range index throws at click time.
     */
    public static void setPhoto(final Context context, final int index, ImageView mImage, final ArrayList<AdData> adLists) {

        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", adLists.get(index).getId());
                // The event is logged for every tap, even when no screen ends up being opened.
                MobclickAgent.onEvent(context, "guanggao", map);
                Intent intent = new Intent();

                if ("0".equals(adLists.get(index).getAd_type())) {
                    intent.setClass(context, H5WebViewActivity.class);
                    intent.putExtra("TEXT", "H5");
                    intent.putExtra("URL", adLists.get(index).getWeb_page_uri());
                } else {
                    // A view_type that is not a number makes Integer.parseInt throw
                    // NumberFormatException inside the click handler.
                    switch (Integer.parseInt(adLists.get(index).getView_type())) {
                        // 1:商品;2:商品详情; 3:发现页切频道;4:资讯内容页 5：大师列表 6:大师详情 7：视频资讯页
                        case 1:
                            intent.setClass(context, CommodityListActivity.class);
                            intent.putExtra("fromp", adLists.get(index).getPlat_id());
                            intent.putExtra("catid", "1");
                            break;
                        case 2:
                            intent.setClass(context, GoodsDetailActivity.class);
                            intent.putExtra("goods_id", adLists.get(index).getFilter_value());
                            intent.putExtra("plat_id", adLists.get(index).getPlat_id());
                            intent.putExtra("has_video", "1");
                            break;
                        case 3:
                            // This case opens no screen; nulling the intent makes the check at the
                            // end skip startActivity.
                            intent = null;
                            Bundle bundle = new Bundle();
                            // The broadcast carries index 2 together with the ad's filter key and
                            // value, for the receiver of the discover action.
                            bundle.putInt("index", 2);
                            bundle.putString("filter_key", adLists.get(index).getFilter_key());
                            bundle.putString("filter_value", adLists.get(index).getFilter_value());
                            BroadcastUtils.sendBroadcast(context, "com.norteren.dadedynasty.action_discover", bundle);
                            break;
                        case 4:
                            intent.setClass(context, ArticleDetailsInfoActivity.class);
                            intent.putExtra("article_id", adLists.get(index).getFilter_value());
                            break;
                        case 5:
                            intent.setClass(context, MasterListActivity.class);
                            break;
                        case 6:
                            intent.setClass(context, JadeCarvingMasterDetailsActivity.class);
                            intent.putExtra("masterid", adLists.get(index).getFilter_value());
                            break;
                        case 7:
                            intent.setClass(context, VideoViewDetailsActivity.class);
                            intent.putExtra("article_id", adLists.get(index).getFilter_value());
                            intent.putExtra("article_name", "");
                            break;
                    }
                }
                // An unknown view_type leaves the intent without a target class, so its component
                // is null and nothing is started.
                if (intent != null && intent.getComponent() != null) {
                    context.startActivity(intent);
                }
            }
        });
    }

}
