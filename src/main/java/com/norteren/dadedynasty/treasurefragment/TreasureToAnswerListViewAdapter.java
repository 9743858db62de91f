/*
 * Adapter backing the question list. It holds QuestionList items in order, which addAll appends
 * and remove clears, and binds each item to a recycled row through a ViewHolder. For each row it
 * builds a fresh photo-grid adapter, fills the texts, loads the avatar with Picasso, and sets the
 * answer button's text, color and enabled state from answerStatus. Click handlers on the row and
 * the button open the detail screen or an answer popup for that question's id.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.bean.QuestionList;
import com.norteren.dadedynasty.bean.photos;
import com.norteren.dadedynasty.view.AnswerPopuWindow;
import com.norteren.dadedynasty.view.MyGridView;
import com.norteren.dadedynasty.view.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TreasureToAnswerListViewAdapter extends BaseAdapter{
    /**
     * Owned list whose indexes are the row positions.
     */
    private List<QuestionList> mList = new ArrayList<>();
    private Context mContext;
    private int mIndex = 0; // 0  到我回答的  1  已回答 的 Fragment
    /**
     * Passed to every AnswerPopuWindow created from a row.
     */
    private int screenHeight;

    public TreasureToAnswerListViewAdapter(Context mContext, int mIndex, int screenHeight) {
        this.mContext = mContext;
        this.mIndex = mIndex;
        this.screenHeight = screenHeight;
    }

    /**
     * The items are copied into the adapter's own list, followed by a notify so the ListView
     * redraws.
     */
    public void addAll(List<QuestionList> mList){
        this.mList.addAll(mList);
        this.notifyDataSetChanged();
    }

    public void remove(){
        // Only notifies when something was actually removed.
        if (mList.size() > 0){
            mList.clear();
            this.notifyDataSetChanged();
        }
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
        // The id is the position, so ids change whenever the list is cleared and reloaded.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Child views are looked up only on first inflation; recycled rows get their holder back
        // from the view tag.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_treasure_to_answer_listview, null);
            viewHolder.avatarIv = (ImageView) convertView.findViewById(R.id.civ_item_treasure_to_answer_avatar);
            viewHolder.nickNameTv = (TextView) convertView.findViewById(R.id.tv_item_treasure_to_answer_nickname);
            viewHolder.createdTimeTv = (TextView) convertView.findViewById(R.id.tv_item_treasure_to_answer_createdtime);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_item_treasure_to_answer_title);
            viewHolder.explanationTv = (TextView) convertView.findViewById(R.id.tv_item_treasure_to_answer_explanation);
            viewHolder.answerBtn = (Button) convertView.findViewById(R.id.btn_item_treasure_to_answer_answer);
            viewHolder.gridViewGv = (MyGridView) convertView.findViewById(R.id.gv_item_treasure_to_answer_gridview);
            viewHolder.answerNumTv = (TextView) convertView.findViewById(R.id.tv_item_treasure_to_answer_answernum);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listeners capture this row's item. The listeners are reset on every
        // bind, so a recycled row never opens a stale question.
        final QuestionList questionList = mList.get(position);
        photos[] mPhoto = questionList.getPhotos();
        List<photos> photos = new ArrayList<>();
        // 没有图片的问题不设置图片数组
        if (mPhoto != null) {
            for (int i = 0 ; i < mPhoto.length; i ++){
                photos.add(mPhoto[i]);
            }
        }
        // A new grid adapter is created on every bind, so a recycled row shows only the current
        // question's photos.
        ProblemDetailsGridviewAdapter problemDetailsGridviewAdapter = new ProblemDetailsGridviewAdapter(mContext);
        viewHolder.gridViewGv.setAdapter(problemDetailsGridviewAdapter);

        int imageSizeLists = ((Utils.getDisplay().getWidth() - Utils.dp2px(14) )/3)*2+Utils.dp2px(12);
        LinearLayout.LayoutParams linearParamsLists = new LinearLayout.LayoutParams(imageSizeLists,imageSizeLists);
        LinearLayout.LayoutParams linearParamsListsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//设置组件宽度和高度

        problemDetailsGridviewAdapter.addAll(photos);

        viewHolder.answerNumTv.setText(questionList.getAnswerNum() + "个回答");
        viewHolder.nickNameTv.setText(questionList.getNickname());
        viewHolder.createdTimeTv.setText(questionList.getCreatedTime());
        viewHolder.titleTv.setText(questionList.getContent());
        String explanation = questionList.getExplanation();
        // Both branches are needed because a recycled row may still show the previous explanation;
        // null or empty text hides the view.
        if (!TextUtils.isEmpty(explanation)) {
            viewHolder.explanationTv.setText(explanation);
            viewHolder.explanationTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.explanationTv.setVisibility(View.GONE);
        }
        String avatarUrl = questionList.getAvatar();
        // Picasso shows load_data_erro while loading and on failure. Without a URL, any pending
        // load for this recycled ImageView is cancelled before the image is cleared, so an old
        // avatar can't arrive late.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(mContext).load(avatarUrl).placeholder(R.mipmap.load_data_erro).error(R.mipmap.load_data_erro).into(viewHolder.avatarIv);
        } else {
            Picasso.with(mContext).cancelRequest(viewHolder.avatarIv);
            viewHolder.avatarIv.setImageDrawable(null);
        }

        // A null or non-numeric answerStatus throws NumberFormatException here.
        int answerStatus = Integer.parseInt(questionList.getAnswerStatus());
        // -1 and 2 enable the button in the accent color; 0 and 1 disable it in gray. Any other
        // value leaves the button as the recycled row last had it.
        switch (answerStatus){
            case -1: // 可以回答
                viewHolder.answerBtn.setEnabled(true);
                viewHolder.answerBtn.setText("立即回答");
                viewHolder.answerBtn.setTextColor(Color.parseColor("#FA7E67"));
                break;
            case 0://正在审核
                viewHolder.answerBtn.setEnabled(false);
                viewHolder.answerBtn.setText("正在审核");
                viewHolder.answerBtn.setTextColor(Color.parseColor("#BBBBBE"));
                break;
            case 1://已经回答
                viewHolder.answerBtn.setEnabled(false);
                viewHolder.answerBtn.setText("我已回答");
                viewHolder.answerBtn.setTextColor(Color.parseColor("#BBBBBE"));
                break;
            case 2: // 审核未通过
                viewHolder.answerBtn.setEnabled(true);
                viewHolder.answerBtn.setText("审核未通过");
                viewHolder.answerBtn.setTextColor(Color.parseColor("#FA7E67"));
                break;
        }

        // 跳转到问题详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProblemDetailActivity.class);
                intent.putExtra("QUESTION_ID", questionList.getId());
                mContext.startActivity(intent);
            }
        });

        viewHolder.answerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets 2, the clicked button, the question id, the context and the
                // screen height; the instance is not kept.
                AnswerPopuWindow answerPopuWindow = new AnswerPopuWindow(2, v, questionList.getId(), mContext, screenHeight);
            }
        });

        return convertView;
    }

    private String getColorText(String str) {
        return String.format("<font color=\"#999999\"><small>%s</small></font>", str);
    }
    /**
     * Caches one row's child views; it is stored as the row's tag.
     */
    class ViewHolder{
        ImageView avatarIv; // 头像
        TextView nickNameTv; // 名称
        TextView createdTimeTv; // 创建时间
        TextView titleTv;   // 内容
        TextView explanationTv; // 显示的问题
        Button answerBtn; // 弹出pop 显示内容
        MyGridView gridViewGv; // 图片的 gridview
        TextView answerNumTv;
    }


}
