/*
 * Binds QuestionList records to recycled list rows. Each row shows the asker, the text, the tags,
 * up to three photos and, when there is one, an appraiser's answer as an audio or video tile.
 * getView inflates a row only once, sizes its photo grid and keeps the view lookups in a
 * ViewHolder tag. On every call it then resets and refills those views from mList, because a
 * recycled row still holds the previous item's images, texts and visibilities. Listeners set per
 * row open photo preview, invitation or login, answer detail, appraiser detail and question detail
 * screens. A private helper posts a like toggle through the application's request queue and
 * updates the count locally on success.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.GoodsDetail.PhotoViewActivity;
import com.norteren.dadedynasty.LoginActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.Answer;
import com.norteren.dadedynasty.bean.LabeList;
import com.norteren.dadedynasty.bean.QuestionList;
import com.norteren.dadedynasty.bean.photos;
import com.norteren.dadedynasty.bean.results;
import com.norteren.dadedynasty.view.CircleImageView;
import com.norteren.dadedynasty.view.Utils;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TreasureListviewAdapter extends BaseAdapter {
	/**
	 * Backing data for the adapter. It changes only through remove() and addAll(), and each of
	 * these calls notifyDataSetChanged so the list asks again for getCount and getView.
	 */
	private List<QuestionList> mList = new ArrayList<QuestionList>();
	private Context mContext;
	private int mType = 0;

	public TreasureListviewAdapter(Context context, int type) {
		mContext = context;
		mType = type;
	}

	/**
	 * Empties the data. When the list is already empty nothing changes and no refresh is
	 * requested.
	 */
	public void remove() {
		if (mList.size() > 0) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends after the existing items rather than replacing them, so a full reload needs remove()
	 * first. Duplicate entries are kept as given.
	 */
	public void addAll(List<QuestionList> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id follows the slot rather than the question once
		// remove() or addAll() change the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row inflates the layout, looks up its views and sizes its photos. A recycled
		// row gets back the ViewHolder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_treasure_main_listview, null);
			viewHolder.avatarCiv = (CircleImageView) convertView.findViewById(R.id.civ_item_treasure_main_avatar);
			viewHolder.nickNameTv = (TextView) convertView.findViewById(R.id.tv_item_treasure_main_name);
			viewHolder.createdTimeTv = (TextView) convertView.findViewById(R.id.tv_item_treasure_main_createdtime);
			viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_item_treasure_main_content);
			viewHolder.photoIv1 = (ImageView) convertView.findViewById(R.id.iv_item_treasure_main_photo1);
			viewHolder.photoIv2 = (ImageView) convertView.findViewById(R.id.iv_item_treasure_main_photo2);
			viewHolder.photoIv3 = (ImageView) convertView.findViewById(R.id.iv_item_treasure_main_photo3);
			viewHolder.likeNumTv = (TextView) convertView.findViewById(R.id.tv_item_treasure_main_likenum);
			viewHolder.invitationRl = (RelativeLayout) convertView.findViewById(R.id.rl_item_treasure_invitation);
			viewHolder.answerNumTv = (TextView) convertView.findViewById(R.id.tv_item_treasure_main_answernum);
			viewHolder.labeListTv = (TextView) convertView.findViewById(R.id.iv_item_treasure_main_labelist);
			viewHolder.appraiserAvatarIv = (CircleImageView) convertView.findViewById(R.id.iv_item_treasure_main_appraiseravatar);
			viewHolder.appraiserNameTv = (TextView) convertView.findViewById(R.id.tv_treasure_main_appraisername);
			viewHolder.resultsTv = (TextView) convertView.findViewById(R.id.tv_treasure_main_result);
			viewHolder.answerLayoutLl = (LinearLayout) convertView.findViewById(R.id.ll_item_treasure_main_answer);
			viewHolder.yuyinLayoutLl = (LinearLayout) convertView.findViewById(R.id.ll_item_treasure_main_yuyinlayout);
			viewHolder.videoLayoutRl = (RelativeLayout) convertView.findViewById(R.id.ll_item_treasure_main_videolayout);
			viewHolder.coverIv = (ImageView) convertView.findViewById(R.id.iv_item_treasure_main_cover);
			viewHolder.totalLengthTv = (TextView) convertView.findViewById(R.id.tv_item_treasure_main_totallength);
			viewHolder.previewPicturesTreasureList=(RelativeLayout)convertView.findViewById(R.id.preview_pictures_treasure_list);
			viewHolder.pictureNumber=(TextView)convertView.findViewById(R.id.picture_number);

			// Splits the screen width, minus 12dp, into three cells. The big photo is two cells
			// square and the two small ones are one cell each. For example, on a 1080px screen
			// where dp2px(12) gives 36, each cell is (1080 - 36) / 3 = 348, so the big photo is
			// 696x696 and each small one is 348x348.
			int width = (Utils.getDisplay().getWidth() - Utils.dp2px(12)) / 3;
			RelativeLayout.LayoutParams BigParaMas = new RelativeLayout.LayoutParams(width * 2, width * 2);
			RelativeLayout.LayoutParams rightTopParaMas1 = new RelativeLayout.LayoutParams(width, width);
			RelativeLayout.LayoutParams rightBottomParaMas2 = new RelativeLayout.LayoutParams(width, width);

			BigParaMas.rightMargin = Utils.dp2px(2);
			BigParaMas.leftMargin = Utils.dp2px(5);
			BigParaMas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			rightTopParaMas1.bottomMargin = Utils.dp2px(2);
			rightTopParaMas1.rightMargin = Utils.dp2px(5);
			rightTopParaMas1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			rightBottomParaMas2.rightMargin = Utils.dp2px(5);
			rightBottomParaMas2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The lower small photo is anchored below photoIv2 by id, so the three tiles form one
			// big photo on the left and two stacked small ones on the right.
			rightBottomParaMas2.addRule(RelativeLayout.BELOW, R.id.iv_item_treasure_main_photo2);
			viewHolder.photoIv1.setLayoutParams(BigParaMas);
			viewHolder.photoIv2.setLayoutParams(rightTopParaMas1);
			viewHolder.photoIv3.setLayoutParams(rightBottomParaMas2);

			// Stores the holder so that later calls for this recycled view skip every
			// findViewById.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// When photos is null, the count shows 0.
		if(mList.get(position).getPhotos()!=null) {
			viewHolder.pictureNumber.setText(mList.get(position).getPhotos().length+"");
		} else {
			viewHolder.pictureNumber.setText("0");
		}
		// Opens the photo viewer with the full URI of every photo of this item. When the item has
		// no photos the click does nothing.
		viewHolder.previewPicturesTreasureList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ArrayList<String> url=new ArrayList<String>();
				if(mList.get(position).getPhotos()!=null){
				for (int i = 0; i <mList.get(position).getPhotos().length ; i++) {
					url.add(mList.get(position).getPhotos()[i].getUri());
				}
				Intent intent = new Intent(mContext, PhotoViewActivity.class);
				intent.putStringArrayListExtra("PicResources",url);
				mContext.startActivity(intent);
				}
			}
		});

		// Captured for the listeners below, so a click acts on the item bound by this call even
		// after the row is reused.
		final QuestionList questionList = mList.get(position);
		viewHolder.invitationRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// When offline, the user is sent to login with type 1 instead. When online, the
				// division list gets the question id, its text as title, and the first photo's
				// thumbnail or an empty string.
				if (MainApplication.getInstance().isOnline()) {
					if (questionList != null) {
						intent.setClass(mContext, TreasureDivisionListActivity.class);
						intent.putExtra("questionId", questionList.getId());
						intent.putExtra("title", questionList.getContent());
						if (questionList.getPhotos() != null && questionList.getPhotos().length > 0) {
							intent.putExtra("photo", questionList.getPhotos()[0].getThumbUri());
						} else {
							intent.putExtra("photo", "");
						}
					}
					mContext.startActivity(intent);
				} else {
					intent.setClass(mContext, LoginActivity.class);
					intent.putExtra("type", 1);
					mContext.startActivity(intent);
				}
			}
		});
		// An answer is shown only when it exists and its answerId is not 0. Otherwise the whole
		// answer block is hidden.
		final Answer answer = questionList.getAnswer();
		if (answer != null) {
			viewHolder.answerLayoutLl.setVisibility(View.VISIBLE);
			if (answer.getAnswerId() == 0) {
				viewHolder.answerLayoutLl.setVisibility(View.GONE);
			} else {
				viewHolder.answerLayoutLl.setVisibility(View.VISIBLE);
				viewHolder.appraiserNameTv.setText(answer.getAppraiserName() + "的回答");
				results[] resultList = answer.getResults();
				// Cleared first so a recycled row never keeps earlier results. Each result is
				// appended with the same label in front and no separator between entries.
				viewHolder.resultsTv.setText("");
				if (resultList != null && resultList.length > 0) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < resultList.length; i++) {
						sb.append("回答结果为：" + resultList[i].getContent());
					}
					viewHolder.resultsTv.setText(sb.toString());
				}
				// Type 1 shows the audio layout with its length and opens the details screen with
				// INDEX 1. Any other type shows the video layout with its cover and opens the
				// details screen with INDEX 0.
				if (answer.getType() == 1) {
					viewHolder.videoLayoutRl.setVisibility(View.GONE);
					viewHolder.yuyinLayoutLl.setVisibility(View.VISIBLE);
					updateTimeFormat(viewHolder.totalLengthTv, answer.getTotalLength());
					viewHolder.answerLayoutLl.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent audioIntent = new Intent(mContext, AnswerTheDetailsActivity.class);
							audioIntent.putExtra("ANSWER_ID", answer.getAnswerId());
							audioIntent.putExtra("INDEX", 1);
							mContext.startActivity(audioIntent);
						}
					});
				} else {
					viewHolder.yuyinLayoutLl.setVisibility(View.GONE);
					viewHolder.videoLayoutRl.setVisibility(View.VISIBLE);
					Picasso.with(mContext).load(answer.getCover()).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03)
							.into(viewHolder.coverIv);
					viewHolder.answerLayoutLl.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent videoIntent = new Intent(mContext, AnswerTheDetailsActivity.class);
							videoIntent.putExtra("ANSWER_ID", answer.getAnswerId());
							videoIntent.putExtra("INDEX", 0);
							mContext.startActivity(videoIntent);
						}
					});
				}
				Picasso.with(mContext).load(answer.getAppraiserAvatar()).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03)
						.into(viewHolder.appraiserAvatarIv);
				// The name and the avatar both open the appraiser's details screen for the same
				// appraiser id.
				viewHolder.appraiserNameTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, TreasureDivisionDetailsActivity.class);
						intent.putExtra("APPRAISER_ID", answer.getAppraiserId());
						mContext.startActivity(intent);
					}
				});
				viewHolder.appraiserAvatarIv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, TreasureDivisionDetailsActivity.class);
						intent.putExtra("APPRAISER_ID", answer.getAppraiserId());
						mContext.startActivity(intent);
					}
				});
			}
		} else {
			viewHolder.answerLayoutLl.setVisibility(View.GONE);
		}
		viewHolder.nickNameTv.setText(questionList.getNickname());
		viewHolder.createdTimeTv.setText(questionList.getCreatedTime());
		viewHolder.contentTv.setText(questionList.getContent());
		viewHolder.likeNumTv.setText(questionList.getLikeNum() + "");
		// Reset before filling, so an item without labels shows empty text rather than a recycled
		// row's labels.
		viewHolder.labeListTv.setText("");
		LabeList[] labeLists = questionList.getLabeLists();
		if (labeLists != null && labeLists.length > 0) {
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < labeLists.length; i++) {
				String str = labeLists[i].getName() + "(" + labeLists[i].getNum() + ")" + "  ";
				stringBuffer.append(str);
			}
			// Each label adds "name(num)" and two spaces, and the trailing two spaces are cut off.
			// For example, labels A with 3 and B with 1 give "A(3)  B(1)".
			String string = stringBuffer.substring(0, stringBuffer.length() - 2);
			viewHolder.labeListTv.setText(string);
		}
		viewHolder.answerNumTv.setText(questionList.getAnswerNum() + "个回答");
		// With answers, only the answer count shows. With none, an appraiser (isAppraiser 1) sees
		// the like count, and anyone else sees the invitation block.
		if (questionList.getAnswerNum() > 0) {
			viewHolder.invitationRl.setVisibility(View.GONE);
			viewHolder.answerNumTv.setVisibility(View.VISIBLE);
			viewHolder.likeNumTv.setVisibility(View.GONE);
		} else {
			viewHolder.answerNumTv.setVisibility(View.GONE);
			if(questionList.getIsAppraiser() == 1){
				viewHolder.likeNumTv.setVisibility(View.VISIBLE);
				viewHolder.invitationRl.setVisibility(View.GONE);
			}else{
				viewHolder.likeNumTv.setVisibility(View.GONE);
				viewHolder.invitationRl.setVisibility(View.VISIBLE);
			}
		}
		// Two or more answers use the first color; zero or one answer uses the second.
		if (questionList.getAnswerNum() > 1) {
			viewHolder.answerNumTv.setTextColor(Color.parseColor("#EA2000"));
		} else {
			viewHolder.answerNumTv.setTextColor(Color.parseColor("#BBBBBE"));
		}
		// With no avatar URL, any pending load into this view is cancelled before the fallback
		// image is set. Without that, a late load could draw an earlier row's avatar here.
		if (!TextUtils.isEmpty(questionList.getAvatar())) {
			Picasso.with(mContext).load(questionList.getAvatar()).error(R.mipmap.load_data_erro).into(viewHolder.avatarCiv);
		} else {
			Picasso.with(mContext).cancelRequest(viewHolder.avatarCiv);
			viewHolder.avatarCiv.setImageResource(R.mipmap.load_data_erro);
		}
		photos[] photoArray = questionList.getPhotos();
		ArrayList<ImageView> image = new ArrayList<ImageView>();
		image.add(0, viewHolder.photoIv1);
		image.add(1, viewHolder.photoIv2);
		image.add(2, viewHolder.photoIv3);
		// All three tiles are cleared, and their loads cancelled, before new loads start. This way
		// photos from a recycled row's earlier item neither stay nor arrive late.
		for (ImageView iv : image) {
			Picasso.with(mContext).cancelRequest(iv);
			iv.setImageDrawable(null);
		}
		if (photoArray != null) {
			int count = 0;
			// Loads at most three photos. For example, five photos load into all three tiles,
			// while one photo fills only photoIv1 and leaves the other two empty.
			if (image.size() > photoArray.length) {
				count = photoArray.length;
			} else {
				count = image.size();
			}
			if (photoArray != null && photoArray.length > 0) {
				for (int j = 0; j < count; j++) {
					// The first, large tile loads the full URI; the small tiles load thumbnails.
					if (j == 0) {
						Picasso.with(mContext).load(photoArray[j].getUri()).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03)
								.into(image.get(j));
					} else {
						Picasso.with(mContext).load(photoArray[j].getThumbUri()).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03)
								.into(image.get(j));
					}
				}
			}
		}
		// Tapping anywhere else on the row opens the question's detail screen with its id.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProblemDetailActivity.class);
				intent.putExtra("QUESTION_ID", questionList.getId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Request code passed to the shared request queue and checked in onSucceed to tell which
	 * request answered.
	 */
	private static final int DO_LIKE = 0x53;

	/**
	 * Without a user token the user is sent to login and no request is made. Otherwise it posts
	 * the question id and token, and on a reply with status 1 it toggles the like state.
	 */
	private void doLike(final int id, final TextView likeNumTv, final QuestionList questionList, int position) {
		if (TextUtils.isEmpty(MainApplication.getInstance().getUserToken())) {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		} else {
			Request<String> doLikeRequest = NoHttp.createStringRequest("https://api.treasure.example/index.php/v2/Question/doLike", RequestMethod.POST);
			doLikeRequest.add("question_id", "" + id);
			doLikeRequest.add("user_token", MainApplication.getInstance().getUserToken());
			MainApplication.getInstance().getRequestQueue().add(DO_LIKE, doLikeRequest, new OnResponseListener<String>() {

				@Override
				public void onStart(int what) {

				}

				@Override
				public void onSucceed(int what, Response<String> response) {
					switch (what) {
					case DO_LIKE:
						String string = response.get();
						JSONObject parseObject = JSON.parseObject(string);
						int status = parseObject.getInteger("status");
						// Only status 1 changes anything. The new count and icon are worked out
						// from the cached isLike, and the item is updated too so that a later
						// rebind shows the same state.
						if (status == 1) {
							if (questionList.getIsLike() == 1) {
								likeNumTv.setText((questionList.getLikeNum() - 1) + "");
								Drawable drawable = mContext.getResources().getDrawable(R.mipmap.guanzhu_noclick);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								likeNumTv.setCompoundDrawables(drawable, null, null, null);
								questionList.setLikeNum(questionList.getLikeNum() - 1);
								questionList.setIsLike(0);
							} else {
								likeNumTv.setText((questionList.getLikeNum() + 1) + "");
								Drawable drawable = mContext.getResources().getDrawable(R.mipmap.zan_click);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								likeNumTv.setCompoundDrawables(drawable, null, null, null);
								questionList.setLikeNum(questionList.getLikeNum() + 1);
								questionList.setIsLike(1);
							}
						}
						break;
					}

				}

				// On failure the count, icon and item stay unchanged.
				@Override
				public void onFailed(int what, Response<String> response) {

				}

				@Override
				public void onFinish(int what) {

				}
			});
		}
	}

	/**
	 * Shows minutes and seconds, with the minutes space-padded to two places. Whole hours are
	 * dropped by the % 3600. For example, 125 seconds gives " 2'05”", and 3725 seconds also gives
	 * " 2'05”".
	 */
	private void updateTimeFormat(TextView tv, int seconds) {
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		tv.setText(String.format(Locale.CHINA, "%2d'%02d”", minute, second));
	}

	/**
	 * Caches the row's child views so that getView looks them up only when the row is inflated.
	 */
	class ViewHolder {
		TextView pictureNumber;
		RelativeLayout previewPicturesTreasureList;
		/** 用户头像 */
		CircleImageView avatarCiv;
		/** 昵称 */
		TextView nickNameTv;
		/** 内容 */
		TextView contentTv;
		/** 发布时间 */
		TextView createdTimeTv;
		ImageView photoIv1;
		ImageView photoIv2;
		ImageView photoIv3;
		/** 赞 */
		TextView likeNumTv;
		/** 邀请估价 */
		RelativeLayout invitationRl;
		/** 回答个数 */
		TextView answerNumTv;
		TextView labeListTv;
		/** 回答头像 */
		CircleImageView appraiserAvatarIv;
		/** 回答者昵称 */
		TextView appraiserNameTv;
		/** 回结果 */
		TextView resultsTv;
		/** 回答 */
		LinearLayout answerLayoutLl;
		/** 语音布局 */
		LinearLayout yuyinLayoutLl;
		/** 视频布局 */
		RelativeLayout videoLayoutRl;
		/** 封面 */
		ImageView coverIv;
		/** 时长 */
		TextView totalLengthTv;
	}
}
