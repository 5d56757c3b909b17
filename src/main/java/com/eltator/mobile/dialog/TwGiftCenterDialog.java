/*
 * Gift center dialog. Two CommonAdapters back two ListViews, one for the gift list and one for the
 * claim record. Both start with null data until initView starts the list and record requests. Each
 * request is an anonymous CommService whose onNext receives the parsed bean and hands its data to
 * the matching adapter. The claim button in a gift row calls getGift for that row's gift, which
 * shows the handed-out code and reloads the record.
 */
package com.eltator.mobile.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.mobile.net.model.GiftCodeBean;
import com.eltator.mobile.net.model.GiftListBean;
import com.eltator.mobile.net.model.GiftRecordBean;
import com.eltator.mobile.net.service.CommService;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.UtilCom;

import java.util.HashMap;

/**
 * Gift center: the game's gifts (gift.php "typelist"), each with a button that claims it for the
 * current role ("get") and shows the code handed out, and the gifts the role has claimed
 * ("recordlist"). The requests carry the role the game submitted (TwPlatform.mExtraData); a
 * refused request shows the server's message (CommService's toast).
 */
public class TwGiftCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    private View tw_back_btn;
    /**
     * Holds the code of the most recent claim; each new claim overwrites it.
     */
    private TextView tw_gift_code_tv;
    /**
     * The adapters are fields so that the reply callbacks, which run after initView returns, can
     * fill them.
     */
    private CommonAdapter<GiftListBean.DataBean> giftAdapter;
    private CommonAdapter<GiftRecordBean.DataBean> recordAdapter;

    @Override
    public String getLayoutId() {
        return "tw_gift_center_layout";
    }

    @Override
    public void initView(View view) {
        tw_back_btn = findViewByName(view, "tw_back_btn", this);
        tw_gift_code_tv = findViewByName(view, "tw_gift_code_tv");

        ListView tw_gift_lv = findViewByName(view, "tw_gift_lv");
        // The adapter starts with null data; its rows appear once getGiftList's reply calls
        // setData.
        giftAdapter = new CommonAdapter<GiftListBean.DataBean>(mContext, null, "tw_gift_item") {
            @Override
            protected void convert(View view, final GiftListBean.DataBean item, int position) {
                TextView name = findViewByName(view, "tw_gift_name");
                TextView content = findViewByName(view, "tw_gift_content");
                name.setText(item.getName());
                content.setText(item.getContent());
                // The listener is set every time a row is bound, so the button claims the item
                // passed to that call.
                findViewByName(view, "tw_gift_get_btn")
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // item is final so that the listener keeps this row's own gift.
                                getGift(item);
                            }
                        });
            }
        };
        tw_gift_lv.setAdapter(giftAdapter);

        ListView tw_gift_record_lv = findViewByName(view, "tw_gift_record_lv");
        recordAdapter = new CommonAdapter<GiftRecordBean.DataBean>(mContext, null, "tw_gift_record_item") {
            @Override
            protected void convert(View view, GiftRecordBean.DataBean item, int position) {
                TextView name = findViewByName(view, "tw_record_name");
                TextView code = findViewByName(view, "tw_record_code");
                name.setText(item.getName());
                code.setText(item.getCode());
            }
        };
        tw_gift_record_lv.setAdapter(recordAdapter);

        setCancelable(false);
        // Both loads start together. Their replies may arrive in either order, and each one fills
        // only its own list.
        getGiftList();
        getGiftRecord();
    }

    @Override
    public void onClick(View v) {
        if (v == tw_back_btn) {
            dismiss();
        }
    }

    /** 礼包列表 */
    private void getGiftList() {
        // Each request starts from a new empty parameter map, so no parameters are shared among
        // the three requests.
        new CommService<GiftListBean>(mContext, GiftListBean.class, new HashMap<String, Object>()) {
            @Override
            protected void onNext(GiftListBean success) {
                giftAdapter.setData(success.getData());
            }
        }.postGift();
    }

    /** 领取礼包: shows the code, then the record with it. */
    private void getGift(final GiftListBean.DataBean gift) {
        // Only the gift's type id is passed for the claim.
        new CommService<GiftCodeBean>(mContext, GiftCodeBean.class, new HashMap<String, Object>()) {
            @Override
            protected void onNext(GiftCodeBean success) {
                // tw_gift_code takes two arguments in order: the gift's name from the row, then
                // the code from the reply.
                tw_gift_code_tv.setText(mContext.getString(UtilCom.getIdByName(mContext, "string", "tw_gift_code"),
                        gift.getName(), success.getData().getCode()));
                // The record is fetched again after a claim, so the new gift and its code appear
                // in the record list.
                getGiftRecord();
            }
        }.doGetGiftData(gift.getType_id());
    }

    /** 领取记录 */
    private void getGiftRecord() {
        new CommService<GiftRecordBean>(mContext, GiftRecordBean.class, new HashMap<String, Object>()) {
            @Override
            protected void onNext(GiftRecordBean success) {
                recordAdapter.setData(success.getData());
            }
        }.dogetGiftRecord();
    }
}
