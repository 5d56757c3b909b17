package com.eltator.mobile.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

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
        // Taken in onCreate, so mContext is still null in a constructor or before the fragment is
        // attached.
        mContext = getActivity();
        // Set here, before the dialog is created, because setStyle has no effect once it exists.
        setStyle(STYLE_NO_TITLE, UtilCom.getIdByName(mContext, "style", "tw_LoginDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId gives a layout name that is looked up at run time, not a resource id.
        View view = inflater.inflate(UtilCom.getIdByName(mContext, "layout", getLayoutId()), container, false);
        // Runs on the new view before it is attached, so it can look up and bind views but not
        // rely on their sizes.
        initView(view);
        return view;
    }

    /** The view of that id name inside view. */
    protected <T extends View> T findViewByName(View view, String name) {
        return view.findViewById(UtilCom.getIdByName(mContext, "id", name));
    }

    /** The view of that id name inside view, clicks going to listener. */
    protected <T extends View> T findViewByName(View view, String name, View.OnClickListener listener) {
        T found = findViewByName(view, name);
        found.setOnClickListener(listener);
        return found;
    }

    /** The app's string of that name. */
    protected String getStringByName(String name) {
        return mContext.getString(UtilCom.getIdByName(mContext, "string", name));
    }

    protected void toast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    /** A reply of the SDK's server: ret 1 goes to {@link #onOk(JSONObject)}, any other shows its msg. */
    protected abstract class OkReply implements HttpRequestCallBack {

        /**
         * Runs only when ret is "1". A JSONException thrown here is caught and printed like a
         * malformed reply.
         */
        protected abstract void onOk(JSONObject json) throws JSONException;

        @Override
        public void httpRequestCallBackListener(String result) {
            try {
                // A reply that is not a JSON object is printed to the log only; the user sees
                // nothing.
                JSONObject json = new JSONObject(result);
                // ret is compared as text, so both a numeric 1 and the string "1" pass.
                if ("1".equals(json.optString("ret"))) {
                    onOk(json);
                } else {
                    toast(json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
