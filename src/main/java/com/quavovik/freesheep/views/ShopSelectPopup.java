/*
 * Shows a popup with a text field and a confirm view, which init builds from a layout when the
 * popup is constructed. Callers hook their handler onto the confirm view through setOnOKListener
 * and read the trimmed text with getLike. The popup's own onClick only dismisses it.
 */
package com.quavovik.freesheep.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quavovik.freesheep.R;

/**
 *         包含一个输入框和确定按钮的弹出窗口
 */
public class ShopSelectPopup extends PopupWindow implements View.OnClickListener {
    private EditText etLike;
    private Context mContext;
    private View vOK;

    public ShopSelectPopup(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     *         添加确定按钮监听事件
     */
    public void setOnOKListener(View.OnClickListener listener) {
        // Replaces any earlier listener on the confirm view. This works because the constructor
        // has already run init.
        vOK.setOnClickListener(listener);
    }

    /**
     *         初始化
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_select_popup, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the text field can receive keyboard input.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        etLike = (EditText) view.findViewById(R.id.et_like);
        vOK = view.findViewById(R.id.ok);
    }

    public void onClick(View v) {
        this.dismiss();
    }

    public String getLike(){
        // Leading and trailing whitespace is dropped, so input made only of spaces gives an empty
        // string.
        return etLike.getText().toString().trim();
    }
}
