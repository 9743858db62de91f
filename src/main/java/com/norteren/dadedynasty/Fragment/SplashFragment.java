/*
 * Shows one splash-page slogan, chosen by the "INDEX" argument, in a single text view.
 */
package com.norteren.dadedynasty.Fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norteren.dadedynasty.R;

/**
 * 启动页内容的fragment
 */

public class SplashFragment extends Fragment {


    private View view;
    /**
     * Indexed directly by the "INDEX" argument, so only 0 to 3 are valid. A missing key gives 0,
     * and 4 throws ArrayIndexOutOfBoundsException.
     */
    private String[] slogans = {"规范你的训练过程", "陪伴你迈出跑步的第一步", "分享汗水后你的性感", "全程记录你的健身数据"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_splash, null);
        initView();
        return view;
    }

    private void initView() {
        TextView textTv = (TextView) view.findViewById(R.id.tv_splash_text);
        int index = getArguments().getInt("INDEX");
        textTv.setText(slogans[index]);
    }
}
