/*
 * Binds a list of appraisers into rows and sends an invitation request for one of them when its
 * button is tapped. The host activity must be both a Context and a CallBack, which the generic
 * constructor enforces by taking one object for both roles. The adapter calls the host before
 * posting the request and again with the reply. addAll replaces the rows wholesale and remove
 * empties them.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.bean.TreasureDivisionList;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The appraisers who can be invited to answer a question. A row shows the appraiser and an invite
 * button ("邀请", or "已邀请" / "已回答" when done); a tap on the row opens the appraiser's page.
 * Inviting posts Ggg/requestApraiser with the question (id, title and first photo); the host
 * shows a wait dialog (showWaitDialog), then the server's message (showInviteResult) and reloads
 * the list on success (onRefresh).
 */
public class InvitationRecycleViewAdapter extends RecyclerView.Adapter<InvitationRecycleViewAdapter.ViewHolder> {

    /**
     * Host hooks: a wait indicator before posting, the message to show after the reply, and a
     * reload after a successful invite.
     */
    public interface CallBack {
        void onRefresh();

        void showWaitDialog();

        void showInviteResult(String message);
    }

    /**
     * Request code handed to the queue; the listener in invite serves only this request, so it
     * never checks the code.
     */
    private static final int REQUEST_APPRAISER = 0x5a;

    private final int mLayoutId;
    private final Context mContext;
    private final CallBack mCallBack;
    private final int mQuestionId;
    private final String mTitle;
    private final String mPhoto;
    private final List<TreasureDivisionList> mList = new ArrayList<>();

    /**
     * T must be a Context that also implements CallBack, so one host object fills both mContext
     * and mCallBack.
     */
    public <T extends Context & CallBack> InvitationRecycleViewAdapter(int layoutId, T host, int questionId, String title, String photo) {
        this.mLayoutId = layoutId;
        this.mContext = host;
        this.mCallBack = host;
        this.mQuestionId = questionId;
        this.mTitle = title;
        this.mPhoto = photo;
    }

    public void addAll(List<TreasureDivisionList> list) {
        // Clears first, so each call replaces the rows instead of appending to them.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void remove() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void invite(final TreasureDivisionList appraiser) {
        // The wait dialog is asked for before the request is queued; the reply, or a network
        // failure, then reaches showInviteResult.
        mCallBack.showWaitDialog();
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v2/Ggg/requestApraiser", RequestMethod.POST);
        request.add("question_id", mQuestionId);
        request.add("appraiser_id", appraiser.id);
        // A null title or photo is sent as an empty string, so each parameter is always present.
        request.add("title", mTitle == null ? "" : mTitle);
        request.add("photo", mPhoto == null ? "" : mPhoto);
        request.add("user_token", MainApplication.getInstance().getUserToken());
        MainApplication.getInstance().getRequestQueue().add(REQUEST_APPRAISER, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                JSONObject json;
                try {
                    json = JSON.parseObject(response.get());
                } catch (JSONException e) {
                    json = null;
                }
                // A status of 1 is success and shows the server's data text; any other status
                // shows its info text, and an unreadable body shows a fixed failure message. Only
                // success triggers onRefresh, which reloads the list so the row shows its new
                // state.
                boolean ok = json != null && json.getIntValue("status") == 1;
                mCallBack.showInviteResult(json == null ? "邀请失败" : ok ? json.getString("data") : json.getString("info"));
                if (ok) {
                    mCallBack.onRefresh();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A network failure shows a fixed hint and does not reload the list.
                mCallBack.showInviteResult("邀请失败，请检查网络");
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView name;
        private final TextView rank;
        private final TextView forte;
        private final TextView invite;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.civ_item_invitation_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_item_invitation_name);
            rank = (TextView) itemView.findViewById(R.id.tv_item_invitation_rank);
            forte = (TextView) itemView.findViewById(R.id.tv_item_invitation_forte);
            invite = (TextView) itemView.findViewById(R.id.tv_item_invitation_invite);
        }

        void bind(final TreasureDivisionList appraiser) {
            name.setText(appraiser.real_name);
            rank.setText(appraiser.rank);
            forte.setText(appraiser.forte);
            if (!TextUtils.isEmpty(appraiser.avatar)) {
                Picasso.with(mContext).load(appraiser.avatar).placeholder(R.mipmap.load_data_erro)
                        .error(R.mipmap.load_data_erro).into(avatar);
            }
            // is_answer takes precedence over is_request: with both set to 1 the button reads 已回答.
            // Either way the button is greyed, disabled and loses its listener.
            if (appraiser.is_answer == 1 || appraiser.is_request == 1) {
                invite.setText(appraiser.is_answer == 1 ? "已回答" : "已邀请");
                invite.setTextColor(Color.parseColor("#adadad"));
                invite.setEnabled(false);
                invite.setOnClickListener(null);
            } else {
                // Each branch sets text, colour, enabled state and listener, so a recycled holder
                // keeps nothing from the row it showed before.
                invite.setText("邀请");
                invite.setTextColor(Color.parseColor("#e3443b"));
                invite.setEnabled(true);
                invite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invite(appraiser);
                    }
                });
            }
            // The whole row opens the appraiser's detail screen with the appraiser id; this
            // listener is set on every bind, whatever the invite state.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TreasureDivisionDetailsActivity.class);
                    intent.putExtra("APPRAISER_ID", appraiser.id);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
