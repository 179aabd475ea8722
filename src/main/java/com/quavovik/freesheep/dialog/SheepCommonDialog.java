/*
 * Dialog with a title, a message and up to three buttons, laid out from dialog_common when the
 * framework calls onCreate. Views are looked up only in onCreate, so the setters work only after
 * that has run. The right button dismisses; left and middle get no click handler here.
 */
package com.quavovik.freesheep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavovik.freesheep.R;

@Deprecated
public class SheepCommonDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvMessage;

    private Button btnLeft;
    private Button btnMiddle;
    private Button btnRight;

    private Context context;

    public SheepCommonDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * theme is a style resource passed straight to Dialog.
     */
    public SheepCommonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_common);

        initView();
    }

    private void initView() {
        tvTitle = (TextView) this.findViewById(R.id.title);
        tvMessage = (TextView) this.findViewById(R.id.message);

        btnLeft = (Button) this.findViewById(R.id.left);
        btnMiddle = (Button) this.findViewById(R.id.middle);
        btnRight = (Button) this.findViewById(R.id.right);

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SheepCommonDialog.this.dismiss();
            }
        });
    }

    public void setTitle(String title) {
        // Null or empty titles are ignored, leaving any earlier title and its visibility in place.
        if (title != null && !"".equals(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(String message) {
        // Unlike setTitle, this calls isEmpty on the argument directly, so message must not be
        // null.
        if (!message.isEmpty()) {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        }
    }

    public void setLeft(String left) {
        // A null label leaves the button's current text in place.
        if (left != null) {
            btnLeft.setText(left);
        }
    }

    public void setMiddle(String middle) {
        // A null middle passes this check and shows the middle button without text.
        if (!"".equals(middle)) {
            btnMiddle.setText(middle);
            btnMiddle.setVisibility(View.VISIBLE);
        }
    }

    public void setRight(String right) {
        if (right != null) {
            btnRight.setText(right);
        }
    }

}
