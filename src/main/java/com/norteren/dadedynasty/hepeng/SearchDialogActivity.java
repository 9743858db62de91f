/*
 * A search screen that offers typed-keyword suggestions, a grid of hot keywords and a row of past
 * searches, and sends the chosen keyword to the next screen. On create it asks the server for hot
 * keywords and builds history chips from the comma-separated string in SPUtils. Each text change
 * fires a suggestion request, and each reply rebuilds the list. Whether a keyword comes from the
 * search key, a history chip, a suggestion or a hot keyword, the same check runs: a keyword found
 * in activekey inside its activeinfo time window opens H5WebViewActivity with that URL. Any other
 * keyword opens SearchActivity with the keyword as "text".
 */
package com.norteren.dadedynasty.hepeng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norteren.dadedynasty.H5WebViewActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.SearchActivity;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.FlowRadioGroup;
import com.norteren.dadedynasty.view.Utils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own TextWatcher, so every edit of etSearch reaches afterTextChanged, which
 * decides between the suggestion list and the history block.
 */
public class SearchDialogActivity extends AppCompatActivity implements TextWatcher {
    private EditText etSearch;
    private ListView lvData;
    public MyTextAdapter dataAdapter;
    /**
     * These two codes are passed as the `what` of each queued request, and onSucceed switches on
     * them to tell a suggestion reply from a hot-keyword reply.
     */
    private static final int LIANXIANG_SERACH = 17;
    private static final int RESOU = 34;
    private Context context;
    private LinearLayout rootView;
    private RequestQueue mRequestQueue;
    /**
     * The latest suggestion request; an older one still pending is cancelled when a new one is sent.
     */
    private Request<String> mSuggestRequest;
    private SPUtils spUtils;
    private GridView gridview_resou;
    private TextView tv_resou;
    private RelativeLayout record;
    /**
     * Both arrays are set only by the hot-keyword reply and read as parallel arrays: the position
     * of a keyword in activekey selects the object in activeinfo that holds its starttime, endtime
     * and url.
     */
    private JSONArray activeinfo,activekey;
    private LinearLayout LL_lishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_search);
        context = this;
        // One queue serves both request types for the life of the activity; onDestroy cancels and
        // stops it.
        mRequestQueue= NoHttp.newRequestQueue();
        spUtils = SPUtils.getInstance(context);
        rootView = (LinearLayout) findViewById(R.id.rootView);
        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.addTextChangedListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                //判断是否是“搜索”键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //获取输入框中的内容
                    String keyword = etSearch.getText().toString().trim();
                    // The keyword is trimmed first, so input made only of spaces counts as empty
                    // and shows the toast without leaving the screen.
                    if (TextUtils.isEmpty(keyword)) {
                        Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    } else {
                        List<String> list=new ArrayList<String>();
                        // The null test sits in the loop condition, so the list stays empty until
                        // the hot-keyword reply has arrived; until then contains() is false and
                        // every keyword goes to SearchActivity.
                        for (int i=0;activekey!=null&&i<activekey.length();i++){
                            list.add(activekey.optString(i));
                        }
                        boolean isContains=list.contains(keyword);
                        if (isContains){
                            // indexOf returns the first match, so a keyword listed twice in
                            // activekey always uses the earlier activeinfo entry.
                            int index=list.indexOf(keyword);
                            String starttime= activeinfo.optJSONObject(index).optString("starttime");
                            String endtime=activeinfo.optJSONObject(index).optString("endtime");
                            String url=activeinfo.optJSONObject(index).optString("url");
                            // The current time in milliseconds is written out as decimal digits
                            // and the first ten are kept, which gives whole seconds while the
                            // value has 13 digits: 1234567890123 becomes "1234567890", parsed as
                            // 1234567890.
                            Long time= Long.parseLong(String.valueOf(System.currentTimeMillis()).toString().substring(0,10));
                            // Both bounds are inclusive and compared in seconds, so a time equal
                            // to starttime or endtime still opens the campaign page; outside the
                            // window the keyword falls back to a normal search.
                            if (Long.parseLong(starttime)<=time&&time<=Long.parseLong(endtime)){
                                Intent intent = new Intent(SearchDialogActivity.this, H5WebViewActivity.class);
                                intent.putExtra("URL", url);
                                startActivity(intent);
                                finish();
                            }else {
                                Intent intent = new Intent(context, SearchActivity.class);
                                intent.putExtra("text", keyword);
                                startActivity(intent);
                                finish();
                            }

                        }else {
                            Intent intent = new Intent(context, SearchActivity.class);
                            intent.putExtra("text", keyword);
                            startActivity(intent);
                            finish();
                        }

                        // finish() only schedules the close, so this line still runs and records
                        // the keyword in both branches.
                        spUtils.putOneSearchHistory(keyword);

                    }
                }
                return true;
            }
        });
        lvData = (ListView) findViewById(R.id.lv);
        gridview_resou= (GridView) findViewById(R.id.gridview_resou);
        tv_resou= (TextView) findViewById(R.id.tv_resou);
        record= (RelativeLayout) findViewById(R.id.record);
        LL_lishi= (LinearLayout) findViewById(R.id.LL_lishi);

        //请求热搜//
        requset();

        // History is kept as one string; an empty string hides the block, otherwise split(",")
        // turns each piece into a chip.
        final String data = spUtils.getSearchHistory();
        if (!TextUtils.isEmpty(data)) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // 获取屏幕宽度
            int width = wm.getDefaultDisplay().getWidth() - Utils.dp2px(this, 20);
            FlowRadioGroup flowRadioGroup = new FlowRadioGroup(context, width);
            String[] history = data.split(",");
            for (final String his : history) {
                TextView tv = (TextView) View.inflate(context, R.layout.text_history, null);
                tv.setText(his);
                // The keyword is stored as the view tag so that the shared click logic below can
                // read it back from the clicked view.
                tv.setTag(his);
                flowRadioGroup.addView(tv);
                // Unlike the search key, suggestion and hot-keyword paths, a chip click does not
                // call putOneSearchHistory, so choosing a past search does not save it again.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String key= (String) v.getTag();
                        List<String> list=new ArrayList<String>();
                        for (int i=0;activekey!=null&&i<activekey.length();i++){
                            list.add(activekey.optString(i));
                        }
                        boolean isContains=list.contains(key);
                        if (isContains){
                            int index=list.indexOf(key);
                            String starttime= activeinfo.optJSONObject(index).optString("starttime");
                            String endtime=activeinfo.optJSONObject(index).optString("endtime");
                            String url=activeinfo.optJSONObject(index).optString("url");
                            Long time= Long.parseLong(String.valueOf(System.currentTimeMillis()).toString().substring(0,10));
                            if (Long.parseLong(starttime)<=time&&time<=Long.parseLong(endtime)){
                                Intent intent = new Intent(SearchDialogActivity.this, H5WebViewActivity.class);
                                intent.putExtra("URL", url);
                                startActivity(intent);
                                finish();
                            }else {
                                Intent intent = new Intent(context, SearchActivity.class);
                                intent.putExtra("text", key);
                                startActivity(intent);
                                finish();
                            }

                        }else {
                            Intent intent = new Intent(context, SearchActivity.class);
                            intent.putExtra("text", key);
                            startActivity(intent);
                            finish();
                        }
                    }
                });


            }
            // Chips are built once, in onCreate, so searches made on this screen do not appear
            // until it is opened again.
            rootView.addView(flowRadioGroup);
            rootView.setVisibility(View.VISIBLE);
        } else {

            rootView.setVisibility(View.GONE);
        }
    }
    /**
     * One listener handles both request types; onStart, onFailed and onFinish are empty, so a
     * failed request changes nothing on screen.
     */
    OnResponseListener<String> onResponseListener =new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {

            switch (what){
                case LIANXIANG_SERACH:
                    // `what` selects the case, but the body is parsed the same way in both: a JSON
                    // object whose status 0 means success and whose payload sits under "info".
                    String body = response.get();//这就是返回的数据
                    try {
                        final JSONObject obj = new JSONObject(body);
                        int status = obj.optInt("status");
                        // Any status other than 0 shows info.msg as a toast and leaves the current
                        // list in place.
                        if (status==0){
                            JSONObject info = obj.optJSONObject("info");
                            final JSONArray array = info.optJSONArray("data");
                            // Every successful reply gets a new adapter, so the list always shows
                            // the reply that arrived last.
                            dataAdapter=new MyTextAdapter(context,array);
                            lvData.setAdapter(dataAdapter);

                            // The listener is set again on each reply and captures that reply's
                            // array, so a clicked position maps to the "keyw" of the row being
                            // shown.
                            lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    String key = array.optJSONObject(position).optString("keyw");
                                    List<String> list=new ArrayList<String>();
                                    for (int j=0;activekey!=null&&j<activekey.length();j++){
                                        list.add(activekey.optString(j));
                                    }
                                    boolean isContains=list.contains(key);
                                    if (isContains){
                                        int index=list.indexOf(key);
                                        String starttime= activeinfo.optJSONObject(index).optString("starttime");
                                        String endtime=activeinfo.optJSONObject(index).optString("endtime");
                                        String url=activeinfo.optJSONObject(index).optString("url");
                                        Long time= Long.parseLong(String.valueOf(System.currentTimeMillis()).toString().substring(0,10));
                                        if (Long.parseLong(starttime)<=time&&time<=Long.parseLong(endtime)){
                                            Intent intent = new Intent(SearchDialogActivity.this, H5WebViewActivity.class);
                                            intent.putExtra("URL", url);
                                            startActivity(intent);
                                            finish();
                                        }else {
                                            Intent intent = new Intent(context, SearchActivity.class);
                                            intent.putExtra("text", key);
                                            startActivity(intent);
                                            finish();
                                        }

                                    }else {
                                        Intent intent = new Intent(context, SearchActivity.class);
                                        intent.putExtra("text", key);
                                        startActivity(intent);
                                        finish();
                                    }

                                    // The keyword is saved after the next screen starts, as on the
                                    // search-key path.
                                    spUtils.putOneSearchHistory(key);

                                }
                            });
                        }else {
                            String msg = obj.optJSONObject("info").optString("msg");
                            Utils.showToast(context,msg,Toast.LENGTH_SHORT);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // The hot-keyword reply has two parts: data.hotkey feeds the grid, and
                // data.actives supplies the activekey and activeinfo fields that every selection
                // path checks.
                case RESOU:
                    String bodys = response.get();//这就是返回的数据
                    try {
                        final JSONObject obj = new JSONObject(bodys);
                        int status = obj.optInt("status");
                        if (status==0){
                            JSONObject info = obj.optJSONObject("info");
                            JSONObject data = info.optJSONObject("data");
                            final JSONArray array = data.optJSONArray("hotkey");
                            JSONObject actives = data.optJSONObject("actives");
                            activekey = actives.optJSONArray("activekey");
                            activeinfo = actives.optJSONArray("activeinfo");
                            // The grid and its click listener are bound to the same array, so a
                            // grid position indexes straight into it.
                            gridview_resou.setAdapter(new GridViewAdapter(context,array));
                            gridview_resou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    JSONObject obj = array.optJSONObject(position);
                                    String key = obj.optString("keyw");
                                    List<String> list=new ArrayList<String>();
                                    for (int j=0;activekey!=null&&j<activekey.length();j++){
                                        list.add(activekey.optString(j));
                                    }
                                    boolean isContains=list.contains(key);
                                    if (isContains){
                                        int index=list.indexOf(key);
                                        String starttime= activeinfo.optJSONObject(index).optString("starttime");
                                        String endtime=activeinfo.optJSONObject(index).optString("endtime");
                                        String url=activeinfo.optJSONObject(index).optString("url");
                                        Long time= Long.parseLong(String.valueOf(System.currentTimeMillis()).toString().substring(0,10));
                                        if (Long.parseLong(starttime)<=time&&time<=Long.parseLong(endtime)){
                                            Intent intent = new Intent(SearchDialogActivity.this, H5WebViewActivity.class);
                                            intent.putExtra("URL", url);
                                            startActivity(intent);
                                            finish();
                                        }else {
                                            Intent intent = new Intent(context, SearchActivity.class);
                                            intent.putExtra("text", key);
                                            startActivity(intent);
                                            finish();
                                        }

                                    }else {
                                        Intent intent = new Intent(context, SearchActivity.class);
                                        intent.putExtra("text", key);
                                        startActivity(intent);
                                        finish();
                                    }

                                    // Reads "keyw" from the same object again, so the saved value
                                    // is the same as key.
                                    spUtils.putOneSearchHistory(obj.optString("keyw"));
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
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    };
    /**
     * 联想搜索
     * @param isLoadMore
     * @param keyword
     */
    private  void requestData(boolean isLoadMore,String keyword){

        // Suggestions are posted with the typed text as the "so" parameter and come back with the
        // LIANXIANG_SERACH code.
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Search/getKeyword.html", RequestMethod.POST);
        request.add("so",keyword);
        // Cancelling the previous request when a new one goes out means fast typing leaves at most
        // one suggestion request live.
        if (mSuggestRequest != null) {
            mSuggestRequest.cancel();
        }
        mSuggestRequest = request;
        mRequestQueue.add(LIANXIANG_SERACH,request,onResponseListener);




    }


    /**
     * 热搜
     */
    private void requset(){

        // The hot-keyword request carries no parameters; its reply fills the grid and the
        // active-campaign arrays.
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Search/getNewHotKey.html", RequestMethod.POST);
        mRequestQueue.add(RESOU,request,onResponseListener);


    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable editable) {
        // The text is not trimmed here, unlike on the search-key path, so a space alone is enough
        // to show the list and request suggestions.
        String keyword=editable.toString();
        // Non-empty text shows the suggestion list and hides the history block. Empty text does
        // the reverse without sending a request, and the old suggestions stay in the hidden list.
        if (!TextUtils.isEmpty(keyword)){
            lvData.setVisibility(View.VISIBLE);
            LL_lishi.setVisibility(View.GONE);

            //可以去请求联网数据啦啦啦
            requestData(false, keyword);


        }else {
            LL_lishi.setVisibility(View.VISIBLE);
            lvData.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled, including the current suggestion request, before the
        // queue is stopped and the activity is torn down.
        mRequestQueue.cancelAll();
        mRequestQueue.stop();
        super.onDestroy();
    }

    /**
     * This method has the View-argument signature used by a layout onClick attribute; no listener
     * for it is set in this class.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_cancle:
                finish();
                break;
            case R.id.imb_del:
                // Clears the stored history and hides the block; the chips stay inside rootView
                // but are no longer visible.
                spUtils.delSearchHistory();
                rootView.setVisibility(View.GONE);
                break;
        }
    }
}
