/*
 * Renders QuestionList beans as rows with content text, answer count, a tag summary and three
 * thumbnails, and opens ProblemDetailActivity with the question's id on tap. The adapter owns its
 * list: remove clears it without notifying, and addAll appends and notifies, so calling remove
 * then addAll replaces the rows with one redraw. getView finds the child views and sizes the three
 * image views only when it inflates a new row. On every call it refills text, images and the click
 * listener from the bean at that position.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.bean.QuestionList;
import com.norteren.dadedynasty.bean.photos;
import com.norteren.dadedynasty.view.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProblemDetailsMoreAdapter extends BaseAdapter {

	/**
	 * Starts empty, so the list shows no rows until addAll is called.
	 */
	private List<QuestionList> mList= new ArrayList<QuestionList>();

	private Context mContext;
	public ProblemDetailsMoreAdapter(Context context) {		
		this.mContext = context;
	}
	/**
	 * The view is not told about the change here; it redraws at the next notify, such as the one
	 * in addAll.
	 */
	public void remove() {		
		mList.clear();
	}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_problem_details, null);
			viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_item_problem_details_more_content);
			viewHolder.answerNumTv = (TextView) convertView.findViewById(R.id.tv_item_problem_details_answernum);
			viewHolder.tagTv = (TextView) convertView.findViewById(R.id.tv_item_problem_details_tag);
			viewHolder.photoIv1 = (ImageView) convertView.findViewById(R.id.iv_item_problem_details_more_photo1);
			viewHolder.photoIv2 = (ImageView) convertView.findViewById(R.id.iv_item_problem_details_more_photo2);
			viewHolder.photoIv3 = (ImageView) convertView.findViewById(R.id.iv_item_problem_details_more_photo3);
			// Three columns share the display width minus 15 dp; with a 1080 display and dp2px(15)
			// returning 45, each is (1080 - 45) / 3 = 345 px square.
			int width = (Utils.getDisplay().getWidth()-Utils.dp2px(15))/3;
			// One params object, with its 2-dp right margin, is shared by all three image views.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
			params.rightMargin = Utils.dp2px(2);
			viewHolder.photoIv1.setLayoutParams(params);
			viewHolder.photoIv2.setLayoutParams(params);
			viewHolder.photoIv3.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The bean is final so the click listener below can capture it.
		final QuestionList questionList = mList.get(position);
		viewHolder.contentTv.setText(questionList.getContent());
		viewHolder.answerNumTv.setText(questionList.getAnswerNum()+"个回答");
		if (questionList.getLabeLists()!=null && questionList.getLabeLists().length>0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < questionList.getLabeLists().length; i++) {
				buffer.append(questionList.getLabeLists()[i].getName()+"("
						+questionList.getLabeLists()[i].getNum()+")" + "  ");
			}
			String string = buffer.toString();
			// Removes the two spaces after the last label, so labels A/3 and B/1 give "A(3)
			// B(1)".
			string = string.substring(0, string.length()-2);
			viewHolder.tagTv.setText(string);
		} else {
			// Cleared so a recycled row does not keep the previous row's tags.
			viewHolder.tagTv.setText("");
		}
		
		// Indexes 0 to 2 are read directly, so getPhotos is expected to return at least three
		// entries.
		photos[] photoses = questionList.getPhotos();
		// An empty thumb URI skips the load, cancels any pending load and clears the image view.
		if (!TextUtils.isEmpty(photoses[0].getThumbUri())) {
			Picasso.with(mContext).load(photoses[0].getThumbUri()).
			placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(viewHolder.photoIv1);
		} else {
			// Without the cancel, a load started for the previous row on this recycled view could
			// finish later and show the wrong image.
			Picasso.with(mContext).cancelRequest(viewHolder.photoIv1);
			viewHolder.photoIv1.setImageDrawable(null);
		}
		if (!TextUtils.isEmpty(photoses[1].getThumbUri())) {
			Picasso.with(mContext).load(photoses[1].getThumbUri()).
			placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(viewHolder.photoIv2);
		} else {
			Picasso.with(mContext).cancelRequest(viewHolder.photoIv2);
			viewHolder.photoIv2.setImageDrawable(null);
		}
		if (!TextUtils.isEmpty(photoses[2].getThumbUri())) {
			Picasso.with(mContext).load(photoses[2].getThumbUri()).
			placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(viewHolder.photoIv3);
		} else {
			Picasso.with(mContext).cancelRequest(viewHolder.photoIv3);
			viewHolder.photoIv3.setImageDrawable(null);
		}
		// Set on every bind so the tap opens the question now shown in this row.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ProblemDetailActivity.class);
				intent.putExtra("QUESTION_ID",questionList.getId());
				mContext.startActivity(intent);
				
			}
		});
		return convertView;
	}

	/**
	 * Filled once when a row is inflated and stored as the row's tag for reuse.
	 */
	class ViewHolder {
		TextView contentTv,answerNumTv,tagTv;
		ImageView photoIv1,photoIv2,photoIv3;
	}
}
