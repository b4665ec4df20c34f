/*
 * Wraps every layout set through setContentView with a toolbar from base_compat_activity. The
 * caller's layout is set first, then the toolbar is added at the top edge and the caller's root
 * view is pushed down by the toolbar's minimum height. The toolbar becomes the support action bar,
 * and its home item acts as back.
 */
package com.torrovex.launcher.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrovan.oreo.R;

public class BaseCompatActivity extends AppCompatActivity {
    private Toolbar mToolbar;

    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    private boolean onOptionsItemSelected2(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's home button closes the screen like the back key; the returned value
            // still comes from the base class.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calling super first makes the caller's layout child 0 of the content frame, which is the
     * view shifted down below; the toolbar added after it is drawn on top of it.
     */
    private void setContentView1(int layoutResID)
    {
        super.setContentView(layoutResID);

        View view = LayoutInflater.from(this).
                inflate(R.layout.base_compat_activity, (ViewGroup) getWindow().getDecorView(), false);

        // -2 is WRAP_CONTENT for both width and height.
        FrameLayout.LayoutParams lp =new FrameLayout.LayoutParams(-2, -2);
        // The toolbar sits at the top of the content frame.
        lp.gravity= Gravity.TOP;

        this.addContentView(view, lp);

        // Requires base_compat_activity to contain a view with id toolbar; the field is replaced
        // on each call.
        mToolbar = this.findViewById(R.id.toolbar);

        //get actionbar height
        int actionbarHeight = mToolbar.getMinimumHeight();

        ViewGroup parent = ((ViewGroup)view.getParent());
        //get contentview first child
        View contentChild = parent.getChildAt(0);
        if (contentChild!=null)
        {
            ViewGroup.LayoutParams params = contentChild.getLayoutParams();
            // Only a root whose parameters carry margins is shifted, for example a top margin of 8
            // with a toolbar minimum height of 56 becomes 64; any other root stays under the
            // toolbar.
            if (params != null && params instanceof ViewGroup.MarginLayoutParams)
            {
                int original_top_margin = ((ViewGroup.MarginLayoutParams)params).topMargin;
                ((ViewGroup.MarginLayoutParams)params).topMargin = original_top_margin + actionbarHeight;
                contentChild.setLayoutParams(params);
            }
        }

        setSupportActionBar(mToolbar);
    }

    /**
     * Same steps as the layout-id overload, applied to a view the caller has already built.
     */
    public void setContentView(View view)
    {
        super.setContentView(view);

        View view1 = LayoutInflater.from(this).
                inflate(R.layout.base_compat_activity, (ViewGroup) getWindow().getDecorView(), false);

        FrameLayout.LayoutParams lp =new FrameLayout.LayoutParams(-2, -2);
        // 48 is Gravity.TOP, the same placement the layout-id overload uses.
        lp.gravity= 48;

        addContentView(view1, lp);

        mToolbar = findViewById(R.id.toolbar);

        //get actionbar height
        int actionbarHeight = mToolbar.getMinimumHeight();

        ViewGroup parent = ((ViewGroup)view1.getParent());
        //get contentview first child
        View contentChild = parent.getChildAt(0);
        if (contentChild!=null)
        {
            ViewGroup.LayoutParams params = contentChild.getLayoutParams();
            if (params != null && params instanceof ViewGroup.MarginLayoutParams)
            {
                int original_top_margin = ((ViewGroup.MarginLayoutParams)params).topMargin;
                ((ViewGroup.MarginLayoutParams)params).topMargin = original_top_margin + actionbarHeight;
                contentChild.setLayoutParams(params);
            }
        }

        setSupportActionBar(mToolbar);
    }

    /**
     * Final, so subclasses keep the home-as-back handling.
     */
    public final boolean onOptionsItemSelected(MenuItem paramMenuItem)
    {
        return this.onOptionsItemSelected2(paramMenuItem);
    }

    public final void setContentView(@LayoutRes int paramInt)
    {
        this.setContentView1(paramInt);
    }
}
