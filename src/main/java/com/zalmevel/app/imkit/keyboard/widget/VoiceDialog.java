/*
 * A bottom-anchored dialog with a transparent background that shows a caller-supplied view at a
 * caller-given size. It is created non-focusable and non-touchable, so touches and key input go to
 * the window beneath it, and it cannot be cancelled by back or an outside tap. Calling enableInput
 * after the dialog is created clears those flags and stretches the window to full size so it can
 * take input.
 */
package com.zalmevel.app.imkit.keyboard.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalmevel.app.imkit.R;

public class VoiceDialog extends Dialog {

    private View contentView;
    private int height;
    private int width;
    private Context context;

    public VoiceDialog(Context context,View contentView, int width, int height) {
        // The style resource is applied at construction, before onCreate sets any window
        // attributes.
        super(context, R.style.style_voice_dialog);
        this.context=context;
        this.contentView=contentView;
        this.width=width;
        this.height=height;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Android requires window features to be requested before content is added, which is why
        // this runs before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//让标题失效
        // Neither the back key nor an outside tap dismisses it, so the owner must call dismiss
        // itself.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 设置dialog背景 透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 窗口不获取焦点且不接收触摸事件
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // 获取window的属性
        WindowManager.LayoutParams params = window.getAttributes();
        // MATCH_PARENT fills the window. Any other value is passed through as given.
        params.width=width==WindowManager.LayoutParams.MATCH_PARENT?WindowManager.LayoutParams.MATCH_PARENT:width;
        params.height=height==WindowManager.LayoutParams.MATCH_PARENT?WindowManager.LayoutParams.MATCH_PARENT:height;

        window.setAttributes(params);

        // Set after the attributes are applied, so the content is laid out at the configured width
        // and height.
        setContentView(contentView);

    }

    public void enableInput() {

        Window win = getWindow();
        // Returns without change when there is no window.
        if (win == null)
            return;
// 清除属性
        win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams winParams = null;
        winParams = win.getAttributes();
        // The flags are masked out of the attributes copy as well, so the params written back by
        // setAttributes cannot restore them.
        winParams.flags = winParams.flags & (~(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN));
        // 重写属性
        winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        winParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(winParams);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Reapplies MATCH_PARENT through setLayout after the attributes update, with adjust-resize
        // soft input already set.
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

}
