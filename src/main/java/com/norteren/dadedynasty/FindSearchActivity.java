/*
 * Shows the search screen by setting its layout, and does nothing more.
 */
package com.norteren.dadedynasty;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 搜索
 */
public class FindSearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_search);
    }
}
