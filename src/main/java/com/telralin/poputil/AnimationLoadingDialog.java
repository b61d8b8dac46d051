/*
 * Builds a loading dialog around an inflated layout whose image plays a frame animation, and keeps
 * one such dialog in static fields. createLoadingDialog first tears down any earlier dialog
 * through stopdialog, then inflates the view, optionally sets the message, starts the animation
 * and returns a Dialog that is not yet shown, so the caller must call show(). stopdialog dismisses
 * the dialog and stops the animation only while that dialog is showing.
 */
package com.telralin.poputil;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.util.StringUtils;

/**
 * @Description 动画加载提示工具
 * @Name AnimationLoadingDialog
 */
public class AnimationLoadingDialog {

    private static ImageView loadingImage;
    static AnimationDrawable animationDrawable;
    static Dialog dialog;

    public static Dialog createLoadingDialog(Context context, String msg) {
        // Runs before the static fields are overwritten, because afterwards the earlier dialog
        // could no longer be reached to dismiss it.
        stopdialog();
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        loadingImage = (ImageView) v.findViewById(R.id.loadingdialog_ig);
        TextView tvMsg = (TextView) v.findViewById(R.id.loadingdialog_tv_msg);
        // An empty or null message leaves the layout's own text in place.
        if (!StringUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
        }
        loadingImage.setImageResource(R.anim.loading_anim_list);
        // 通过ImageView对象拿到显示的AnimationDrawable
        animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        // 开始执行动画
        animationDrawable.start();
        dialog = new Dialog(context, R.style.CustomAnimationDialog);
        dialog.setContentView(v);
        return dialog;
    }
    public static void stopdialog() {
        if (dialog != null ) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                // Uses loadingImage from the latest createLoadingDialog call, which is the image
                // belonging to this dialog.
                animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
                animationDrawable.stop();
            }
        }
    }
}
