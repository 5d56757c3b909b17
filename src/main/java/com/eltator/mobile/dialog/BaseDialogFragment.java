package com.eltator.mobile.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.mobile.utils.UtilCom;

/**
 * Base of the SDK's screens: the layout is found by its name ({@link #getLayoutId()}) and
 * {@link #initView(View)} looks up and binds its views. {@code mContext} is the hosting activity.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity mContext;

    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        setStyle(STYLE_NO_TITLE, UtilCom.getIdByName(mContext, "style", "tw_LoginDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(UtilCom.getIdByName(mContext, "layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }
}
