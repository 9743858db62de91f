/*
 * Shows the "sub" array of a JSON object, given as the "str" argument string, in a ListView
 * through MyListAdapteRight. The inflated view is cached across onCreateView calls, but the data
 * is parsed and the adapter set again on every call.
 */
package com.norteren.dadedynasty.hepeng;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norteren.dadedynasty.GridViewWithHeaderAndFooter;
import com.norteren.dadedynasty.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifySonFragment extends Fragment {
    private View view;
    private ListView listview_right;
    private GridViewWithHeaderAndFooter gridview_classify1;
    private Activity context;//上下文

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.classify_son_fragment, null);
            context = getActivity();
            initView();
        }
        // Runs on every onCreateView, even when the cached view is reused, so the list is rebuilt
        // from the current arguments.
        ininData();
        return view;
    }

    private void initView() {
        listview_right = (ListView) view.findViewById(R.id.listview_right);
    }

    private void ininData() {
        Bundle bundle = getArguments();
        String str = bundle.getString("str");
        try {
            // If "str" is not valid JSON, the error is only logged and the list gets no adapter; a
            // missing "sub" passes null to the adapter.
            JSONObject json = new JSONObject(str);
            JSONArray jsonArray = json.optJSONArray("sub");
            listview_right.setAdapter(new MyListAdapteRight(context, jsonArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
