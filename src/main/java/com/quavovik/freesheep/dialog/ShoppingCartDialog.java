/*
 * Lets the user edit a cart item's quantity and reports the parsed number, with the item's
 * position, through OnGoodsNumChangeListener. show prefills the field with the current value,
 * confirm validates the text, and cancel only dismisses. The dialog stays open whenever the input
 * is rejected, so the user can correct it.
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
import com.quavovik.freesheep.activity.shoppingcart.inter.OnGoodsNumChangeListener;
import com.quavovik.freesheep.utils.ToastUtils;

public class ShoppingCartDialog extends BaseDialog {

    private Dialog mDialog;
    private OnGoodsNumChangeListener mListener;

    public ShoppingCartDialog(Context context) {
        super(context);
        mDialog = initBuilder();
    }

    public void show(String goodsNum, final int position) {
        mDialog.setContentView(R.layout.dialog_shopping_cart_layout);
        TextView cancel = (TextView) mDialog.findViewById(R.id.dialog_shopping_cart_cancel_tv);
        TextView makeSure = (TextView) mDialog.findViewById(R.id.dialog_shopping_cart_make_sure_tv);
        final EditText goodsNumEt = (EditText) mDialog.findViewById(R.id.shopping_cart_dialog_num_et);
        // goodsNum is shown as given and is not checked until confirm.
        goodsNumEt.setText(goodsNum);

        makeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goodsNum = goodsNumEt.getText().toString();
                // Empty input shows a toast and keeps the dialog open.
                if(TextUtils.isEmpty(goodsNum)){
                    ToastUtils.makeText(FreeSheep.getInstance(), R.string.shopping_cart_goods_num_null, Toast.LENGTH_SHORT).show();
                }else{
                    if(mListener != null){
                        // Parsing happens only when a listener is set, so with none, any non-empty
                        // text simply dismisses.
                        try{
                            // Integer.parseInt takes an optional sign: "12" gives 12 and "-3"
                            // gives -3, and both are passed on, while "1.5", "abc" or a value past
                            // int range such as "3000000000" throw.
                            int num = Integer.parseInt(goodsNum);
                            mListener.goodsNumChangeListener(num,position);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                            ToastUtils.makeText(FreeSheep.getInstance(), R.string.shopping_cart_goods_num_error, Toast.LENGTH_SHORT).show();
                            // Returning here skips dismiss, so a bad number leaves the dialog open
                            // after the toast.
                            return;
                        }
                    }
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

    public void setOnGoodsNumChangeListener(OnGoodsNumChangeListener listener){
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
}
