/*
 * Shows five category tabs, each bound to a ViewPager page that holds a ClassifyFragment. The tab
 * index "pos" from the launching intent picks the starting page and the colours of the tab bar,
 * top bar, search box and status bar. Selecting a tab moves the pager and recolours everything
 * from parallel arrays indexed by tab position. A new intent with a different pos rebuilds the
 * pages and colours. The search bar opens SearchDialogActivity.
 */
package com.norteren.dadedynasty.hepeng;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norteren.dadedynasty.R;

import java.util.ArrayList;
import java.util.List;

public class ClassifyActivity extends AppCompatActivity{

    private ViewPager vp;
    private TabLayout tabLayout;
    private LinearLayout LL_top_classify;
    private LinearLayout btn_searcha;

    private Context context;

    private Window window;
    private MyPagerAdapter adapter;
    private List<ClassifyFragment> fragments;
    /**
     * searchColors, groundColors, classifyIds and titles are parallel arrays of five, indexed by
     * tab position, so pos must lie between 0 and 4. For example, pos 1 gives the title 南红之谜 and
     * the category id 3.
     */
    private int[] searchColors = new int[]{R.color.search_back0, R.color.search_back3, R.color.search_back2,R.color.search_back1,R.color.search_back4};
    private int[] groundColors = new int[]{ R.color.tab_backgroud, R.color.tab_backgroud3,R.color.tab_backgroud2 ,R.color.tab_backgroud1,R.color.tab_backgroud4};
    private int[] classifyIds = new int[]{1,3,2,4,5};
    private String[] titles = new String[]{"翡翠王朝","南红之谜","珠宝乐园","玉雕界","奈莎珠宝"};
    private int pos;//从哪一个标签页跳转过来的，就将对应的界面显示过来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classify_activity);
        context = this;
        initview();
        // pos is read after initview, because initData needs both the views and pos. getExtras()
        // must not be null, and a missing "pos" reads as 0.
        pos = getIntent().getExtras().getInt("pos");
        initData();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int newPos = intent.getExtras().getInt("pos");
        // Re-launching with the pos already shown skips the rebuild.
        if(newPos!=pos){//不是同一个界面，重新加载数据
            pos = newPos;
            initData();
        }
    }

    private void initview(){
        tabLayout = (TabLayout) findViewById(R.id.tablayout_classify);
        LL_top_classify = (LinearLayout) findViewById(R.id.LL_top_classify);
        btn_searcha = (LinearLayout) findViewById(R.id.btn_search);
        btn_searcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ClassifyActivity.this, SearchDialogActivity.class);
                startActivity(intent);
            }
        });
        vp = (ViewPager) findViewById(R.id.container);
    }
    private void initData(){
        tabLayout.setBackgroundResource(groundColors[pos]);
        LL_top_classify.setBackgroundResource(groundColors[pos]);
        // "设置搜索框背景"
        GradientDrawable background = (GradientDrawable) btn_searcha.getBackground();
        background.setColor(getResources().getColor(searchColors[pos]));
        //5.0及以上修改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // window is assigned only here, and only on API 21 and up; the tab listener uses it
            // under the same version check.
            window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//添加这个才可以设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(groundColors[pos]));
        }

        // Fragment
        fragments = new ArrayList<ClassifyFragment>();
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]).setTag(i));
            // Each page gets the category id at the same index as its title, so tab order and page
            // order match.
            fragments.add(ClassifyFragment.newInstance(classifyIds[i]));
        }

        //加载
        adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        tabLayout.setupWithViewPager(vp);
        // Called after the adapter is attached, so the first page shown matches pos.
        vp.setCurrentItem(pos);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Tab taps move the pager, and the colours follow the newly selected position.
                vp.setCurrentItem(position);
                tabLayout.setBackgroundResource(groundColors[position]);
                LL_top_classify.setBackgroundResource(groundColors[position]);

                // "设置搜索框背景"
                GradientDrawable background = (GradientDrawable) btn_searcha.getBackground();
                background.setColor(getResources().getColor(searchColors[position]));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//如果超过5.0则修改了状态栏颜色
                    window.setStatusBarColor(getResources().getColor(groundColors[position]));
                }

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Closes the activity; the View parameter lets it serve as a click handler.
     */
    public void onBackButtonClick(View v){
        finish();
    }
}
