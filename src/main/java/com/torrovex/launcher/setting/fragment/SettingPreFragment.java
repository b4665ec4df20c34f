/*
 * Base class for the settings fragments. It inflates the material list layout and keeps the list
 * divider at one pixel both when the view is created and on every resume. onCreate stores the
 * application context in mContext for subclasses, pause and resume are reported to the analytics
 * agent, and getContext falls back to the activity before Marshmallow.
 */
package com.torrovex.launcher.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Utilities;
import com.umeng.analytics.MobclickAgent;

public class SettingPreFragment extends BasePreferenceFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.pref_layout_list_fragment_material, container, false);

        if (view != null) {
            ListView list = (ListView) view.findViewById(android.R.id.list);
            if (list != null) {
                list.setDividerHeight(1);
            }
        }
        return view;
    }

    @Override
    public Context getContext() {
        // Fragment.getContext exists only from API 23, so older releases return the hosting
        // activity.
        if (Utilities.ATLEAST_MARSHMALLOW) {
            return super.getContext();
        } else {
            return getActivity();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LauncherSettingFragment reads mContext right after calling super.onCreate, so this
        // assignment has to happen here first.
        mContext = getActivity().getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        View view = getView();
        if (view != null) {
            ListView list = (ListView) view.findViewById(android.R.id.list);
            if (list != null) {
                // Runs on every resume, after subclasses such as LauncherSettingFragment replace
                // the divider drawable in onViewCreated.
                list.setDividerHeight(1);
            }
        }
    }

}
