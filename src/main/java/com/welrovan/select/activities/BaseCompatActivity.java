/*
 * Gives each subclass a toolbar as its support action bar, laid over the top of its content.
 * Whenever a subclass sets a layout id or a view as its content, setupToolbar runs right after,
 * adding the toolbar and pushing the content down. The toolbar's home button then acts as back.
 */
package com.welrovan.select.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrovan.oreo.R;

public class BaseCompatActivity extends AppCompatActivity {
    private Toolbar mToolbar;

    private void setupToolbar() {
        // The decor view is passed only so the layout params get resolved; attachToRoot is false,
        // and addContentView does the attaching.
        View customNav = LayoutInflater.from(this).inflate(
                R.layout.lib_base_compat_activity, (ViewGroup) getWindow().getDecorView(), false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        addContentView(customNav, lp);
        mToolbar = findViewById(R.id.toolbar);
        int toolbarHeight = mToolbar.getMinimumHeight();
        ViewGroup contentParent = (ViewGroup) customNav.getParent();
        // The toolbar was appended after the content set by super.setContentView, so child 0 is
        // that content.
        View userContent = contentParent.getChildAt(0);
        if (userContent != null) {
            ViewGroup.LayoutParams params = userContent.getLayoutParams();
            // Only margin params can be shifted. For example, a toolbar whose minimum height is
            // 56dp in pixels adds that many pixels to the content's top margin. With other params
            // the content stays under the toolbar.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin += toolbarHeight;
                userContent.setLayoutParams(params);
            }
        }

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar has just run, so the action bar is present here.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // After going back, the item is still passed to super, and its result is returned.
        if (id == android.R.id.home) { // 处理返回事件
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void setContentView(@LayoutRes int layoutResID) {
        // super must run first so the content parent holds the user's view before setupToolbar
        // looks for it.
        super.setContentView(layoutResID);
        setupToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
    }
}
