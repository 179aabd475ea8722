/*
 * Asks for a recharge amount for a given PayType and hands the typed text back through
 * OnPayNumberListener. The title depends on the type, and the confirm button accepts any non-empty
 * text. Both confirm and cancel dismiss the dialog. The listener is read at click time, so it may
 * be set before or after show.
 */
package com.quavovik.freesheep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.bean.PayType;
import com.quavovik.freesheep.utils.ToastUtils;

public class PayDialog extends BaseDialog {

    private Dialog mDialog;
    private OnPayNumberListener mListener;

    public PayDialog(Context context) {
        super(context);
        mDialog = initBuilder();
    }

    public void show(final PayType payType) {
        mDialog.setContentView(R.layout.dialog_pay_layout);
        TextView title = (TextView) mDialog.findViewById(R.id.pay_dialog_title);
        TextView cancel = (TextView) mDialog.findViewById(R.id.dialog_pay_cancel_tv);
        TextView makeSure = (TextView) mDialog.findViewById(R.id.dialog_pay_make_sure_tv);
        final EditText amountEt = (EditText) mDialog.findViewById(R.id.pay_dialog_num_et);
        // Only ALIPAY selects recharge_zhifubao_pay; every other value, null included, falls to
        // recharge_wexin_pay.
        if(payType == PayType.ALIPAY){
            title.setText(R.string.recharge_zhifubao_pay);
        }else{
            title.setText(R.string.recharge_wexin_pay);
        }

        makeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amountEt.getText().toString();
                // An empty amount shows a toast and leaves the dialog open for another try.
                if(TextUtils.isEmpty(amount)){
                    ToastUtils.makeText(FreeSheep.getInstance(),R.string.recharge_number_null,Toast.LENGTH_SHORT).show();
                }else{
                    if(mListener != null){
                        // The amount is passed as raw text; nothing here checks that it is a
                        // number, so "abc" reaches the listener unchanged.
                        mListener.getPayNumber(amount,payType);
                    }
                    // This dismisses even with no listener set, in which case the input is
                    // discarded.
                    dismiss();
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDialog.show();
    }

    public void setOnPayNumberListener(OnPayNumberListener listener){
        mListener = listener;
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
        if (mBuilder != null) {
            mBuilder.cancel();
        }
    }

    public interface OnPayNumberListener{
        void getPayNumber(String amount, PayType payType);
    }
}
