/*
 * Turns a JSON payload into navigation: JumpTo reads ad_type and view_type and opens the matching
 * screen, broadcasts a tab switch with filters, or starts a version check. Nothing happens unless
 * mark_id is non-empty. An intent built along the way is started from the constructor's context
 * with FLAG_ACTIVITY_NEW_TASK.
 */
package com.norteren.dadedynasty.publicClass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norteren.dadedynasty.ArticleDetailsInfoActivity;
import com.norteren.dadedynasty.GoodsDetail.GoodsDetailActivity;
import com.norteren.dadedynasty.H5WebViewActivity;
import com.norteren.dadedynasty.JadeCarvingMasterDetailsActivity;
import com.norteren.dadedynasty.MainActivity;
import com.norteren.dadedynasty.MasterListActivity;
import com.norteren.dadedynasty.VideoViewDetailsActivity;
import com.norteren.dadedynasty.hepeng.CommodityListActivity;
import com.norteren.dadedynasty.hepeng.checkVersionTask;
import com.norteren.dadedynasty.my.RedCardVoucherActivity;
import com.norteren.dadedynasty.treasurefragment.ProblemDetailActivity;
import com.norteren.dadedynasty.treasurefragment.TreasureTheDynamicActivity;
import com.norteren.dadedynasty.treasurefragment.TreasureToAnswerActivity;
import com.norteren.dadedynasty.utils.BroadcastUtils;

import org.json.JSONObject;

public class JumpScene {

	private Context context;

	public JumpScene(Context con) {
		context = con;
	}

	public void JumpTo(JSONObject dataObj, int JpushType) {
		if (!TextUtils.isEmpty(dataObj.optString("mark_id"))) {
			Intent intent = null;
			Bundle bundle = new Bundle();
			String filter_values = dataObj.optString("filter_value");
			String filter_key = dataObj.optString("filter_key");
			String ad_type = dataObj.optString("ad_type");
			// ad_type "0" opens a web page, "2" picks a treasure screen, and any other value,
			// empty included, uses the numbered view_type table below.
			if ("0".equals(ad_type)) {
				if (!TextUtils.isEmpty(dataObj.optString("web_page_uri"))) {
					intent = new Intent(context, H5WebViewActivity.class);
					intent.putExtra("TEXT", "H5");
					intent.putExtra("URL", dataObj.optString("web_page_uri"));
				}

			} else if ("2".equals(ad_type)) {
				// view_type must be numeric here, and for case 1 filter_key too, since both go
				// through Integer.parseInt; cases 2 and 3 open the same screen with filter_key 0
				// or 1 whatever the payload holds.
				if (!TextUtils.isEmpty(dataObj.optString("view_type")) && !TextUtils.isEmpty(filter_key)) {
					switch (Integer.parseInt(dataObj.optString("view_type"))) {
						case 1:
							intent = new Intent(context, TreasureToAnswerActivity.class);
							intent.putExtra("filter_key", Integer.parseInt(filter_key));
							break;
						case 2:
							intent = new Intent(context, TreasureTheDynamicActivity.class);
							intent.putExtra("filter_key", 0);
							break;
						case 3:
							intent = new Intent(context, TreasureTheDynamicActivity.class);
							intent.putExtra("filter_key", 1);
							break;
						default:
							break;
					}
				}
			} else {
				// Here an empty or non-numeric view_type reads as 0, so nothing is opened.
				switch (dataObj.optInt("view_type")) {
					case 1:
						intent = new Intent(context, CommodityListActivity.class);
						// An empty or "0" fromps falls back to plat_id: fromps "0" with plat_id
						// "5" sends fromp "5", while fromps "7" sends "7".
						if (TextUtils.isEmpty(dataObj.optString("fromps")) || dataObj.optString("fromps").equals("0")) {
							intent.putExtra("fromp", dataObj.optString("plat_id"));
						} else {
							intent.putExtra("fromp", dataObj.optString("fromps"));
						}
						intent.putExtra("filter_key", filter_key);
						intent.putExtra("filter_value", filter_values);
						break;
					case 2:
						intent = new Intent(context, GoodsDetailActivity.class);
						if (TextUtils.isEmpty(dataObj.optString("fromps")) || dataObj.optString("fromps").equals("0")) {
							intent.putExtra("plat_id", dataObj.optString("plat_id"));
						} else {
							intent.putExtra("plat_id", dataObj.optString("fromps"));
						}
						intent.putExtra("goods_id", filter_values);
						intent.putExtra("has_video", "1");
						break;
					case 3:
						// 通知发现页切换并筛选
						bundle.putInt("index", 2);
						bundle.putString("filter_key", filter_key);
						bundle.putString("filter_value", filter_values);
						// Case 3 starts no activity; the bundle with index 2 and the filter pair
						// is sent as a broadcast instead.
						BroadcastUtils.sendBroadcast(context, "com.norteren.dadedynasty.action_discover", bundle);
						break;
					case 4:
						intent = new Intent(context, ArticleDetailsInfoActivity.class);
						intent.putExtra("article_id", filter_values);
						break;
					case 5:
						intent = new Intent(context, MasterListActivity.class);
						break;
					case 6:
						intent = new Intent(context, JadeCarvingMasterDetailsActivity.class);
						intent.putExtra("masterid", filter_values);
						break;
					case 7:
						intent = new Intent(context, VideoViewDetailsActivity.class);
						intent.putExtra("article_id", filter_values);
						intent.putExtra("article_name", "");
						break;
					case 8:
						intent = new Intent(context, RedCardVoucherActivity.class);
						intent.putExtra("redCardNum", MainActivity.redCardNum);
						break;
					case 9:
						// JpushType 1 opens MainActivity with the Jpush_update extra; any other
						// value runs the version check here and starts no activity.
						if (JpushType == 1) {
							intent = new Intent(context, MainActivity.class);
							intent.putExtra("Jpush_update", "Jpush_update");
						} else {
							checkVersionTask version = new checkVersionTask(context);
							version.zuixin("zuixin");
						}
						break;
					case 10:
						intent = new Intent(context, MainActivity.class);
						intent.putExtra("main", 3);
						intent.putExtra("treasure",filter_values);
						break;
					case 11:
						intent = new Intent(context, ProblemDetailActivity.class);
						// filter_value must be numeric here, as it is parsed into an int question
						// id.
						intent.putExtra("QUESTION_ID", Integer.parseInt(filter_values));
						break;
					default:
						break;
				}
			}
			if (intent != null) {
				// Starting an activity from a non-Activity context requires a new task, and the
				// given context may be one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
}
