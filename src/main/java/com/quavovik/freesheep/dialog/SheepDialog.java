/*
 * Builds a two-button dialog from dialog_common. The Builder only stores title, message, button
 * labels and listeners; create inflates the layout, fills it from those values and wires the
 * buttons, so every setter must be called before create. The resulting dialog has no title bar and
 * cannot be cancelled with back or an outside touch; it closes only through a button or the
 * caller's own code.
 */
package com.quavovik.freesheep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavovik.freesheep.R;

public class SheepDialog extends Dialog {

    public SheepDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title; // 对话框标题
        private String message; // 对话框消息内容
        private DialogInterface.OnClickListener leftButtonClickListener;
        private DialogInterface.OnClickListener rightButtonClickListener;
        private String leftButtonText;
        private String rightButtonText;
        /**
         * These view fields are overwritten on each create, so one Builder can produce several
         * dialogs, but the fields only point at the most recent one.
         */
        private TextView tvMessage;
        private TextView tvTitle;
        private Button btnLeft;
        private Button btnRight;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // getText returns a CharSequence; the cast to String holds only for a resource with no
            // styling, since styled text is not a String.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Despite the parameter name, this sets the left button, which reports BUTTON_POSITIVE
         * when its listener runs.
         */
        public Builder setLeftButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.leftButtonText = positiveButtonText;
            this.leftButtonClickListener = listener;
            return this;
        }

        /**
         * The right button reports BUTTON_NEGATIVE to its listener.
         */
        public Builder setRightButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.rightButtonText = negativeButtonText;
            this.rightButtonClickListener = listener;
            return this;
        }

        /**
         * Each call makes a new SheepDialog and inflates a fresh layout with no parent view.
         */
        public SheepDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SheepDialog dialog = new SheepDialog(context);
            View layout = inflater.inflate(R.layout.dialog_common, null);
            // requestWindowFeature must come before setContentView; calling it after content is
            // set throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            // 标题
            tvTitle = (TextView) layout.findViewById(R.id.title);
            // A null or empty title hides the title view entirely.
            if (title != null && !title.isEmpty()) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            // 内容
            tvMessage = (TextView) layout.findViewById(R.id.message);
            if (message != null && !message.isEmpty()) {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(message);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
            // 左侧按钮
            btnLeft = (Button) layout.findViewById(R.id.left);
            // Without a label, the left button reads 确定 and the right one reads 取消.
            btnLeft.setText(leftButtonText == null ? "确定" : leftButtonText);
            // A left listener takes over dismissal, as on the right; the caller's listener must
            // close the dialog itself.
            if (leftButtonClickListener != null) {
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        leftButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            } else {
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            // 右侧按钮
            btnRight = (Button) layout.findViewById(R.id.right);
            btnRight.setText(rightButtonText == null ? "取消" : rightButtonText);
            // A right listener receives the dialog itself as its DialogInterface, so it can
            // dismiss the dialog.
            if (rightButtonClickListener != null) {
                btnRight.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        rightButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                btnRight.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            return dialog;
        }
    }

}
