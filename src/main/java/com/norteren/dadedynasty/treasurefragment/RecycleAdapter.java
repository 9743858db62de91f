/*
 * Shows each entry of a JSON array as a tappable tag and, when one is tapped, posts that tag for a
 * question to the server. The hosting context must implement CommentCallBack, which is told after
 * a successful post; otherwise the server's message is shown as a toast.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.view.Utils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.ViewHolder> {
    private Context context;
    private static final int DO_TAG = 6842;
    private JSONArray array;
    SparseArray<Drawable> allDrawAble = new SparseArray<>();
    private CommentCallBack mCallBack;
    private int mQuestionId;

    /**
     * Throws a RuntimeException at once if the context does not implement CommentCallBack, since
     * every successful tag post calls back into it. The array is stored as given, so the item
     * count follows its current length.
     */
    public RecycleAdapter(Context context, JSONArray array, int mQuestionId) {
        this.context = context;
        this.array = array;
        this.mQuestionId = mQuestionId;
        if (!(context instanceof RecycleAdapter.CommentCallBack)) {
            throw new RuntimeException(context.toString()
                    + " must implement ABC_Listener");
        }
        mCallBack = (RecycleAdapter.CommentCallBack) context;
    }

    interface CommentCallBack {
        void CommentCallBack();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_layout_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.fillData(position);
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv_tag);
        }

        void fillData(int position) {
            // Each entry is read as an object with an "id", 0 when missing, and a "value" text
            // shown on the tag.
            final int id = array.optJSONObject(position).optInt("id");
            final String value = array.optJSONObject(position).optString("value");

            textView.setText(value);
            // Every bind sets a fresh listener capturing this position's id and value, so a
            // recycled holder posts the tag it currently shows.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Request<String> request = NoHttp.createStringRequest("https://api.treasure.example/index.php/v2/Question/doTag", RequestMethod.POST);
                    request.add("tagId", id);
                    request.add("tag", value);
                    request.add("questionId", mQuestionId);
                    // The user token comes from MainApplication; the request is queued under
                    // DO_TAG so the listener below can match the reply.
                    request.add("user_token", MainApplication.getInstance().getUserToken());
                    MainApplication.getInstance().getRequestQueue().add(DO_TAG, request, onResponseListener);
                }
            });

        }
        /**
         * Each holder has its own listener, but all of them use the same DO_TAG code.
         */
        OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                switch (what) {

                    case DO_TAG:
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response.get());
                            // Status 1 counts as success, notifies the host and shows a success
                            // toast; any other status shows the server's "info" text, and a body
                            // that is not JSON is only printed, with no toast.
                            if (obj.optInt("status") == 1) {
                                mCallBack.CommentCallBack();
                                Utils.showToast(context, "评论成功", Toast.LENGTH_SHORT);

                            } else {
                                String info = obj.optString("info");
                                Utils.showToast(context, info, Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
    }
}
