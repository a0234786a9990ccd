/*
 * Helpers for short user messages: a toast built from a custom layout and lifted above the bottom
 * edge, and a spinner-style progress dialog.
 */
package com.priritro.tv.all.common.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priritro.tv.all.common.R;

public class DialogUtil {

    public static void toast(Context context, String message) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the toast, not a layout, owns this view.
        View layout = inflater.inflate(R.layout.custom_toast, null);
        TextView text = (TextView) layout.findViewById(R.id.customToast_message_tv);
        text.setText(message);
        //设置为0,标志LENGTH_SHORT
        //设置为1,标志LENGTH_LONG
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        // Anchored to the bottom edge and raised 300 pixels above it.
        toast.setGravity(Gravity.BOTTOM, 0, 300);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 显示一个没有进度条的ProgressDialog
     *
     * @param context       上下文
     * @param msg           显示的消息
     * @param canBeCanceled 是否能取消
     * @return 创建的ProgressDialog
     */
    public static Dialog showProgressDialog(Context context, String msg, boolean canBeCanceled) {
        // The dialog is only created and configured here, not shown; the caller must call show()
        // on the returned dialog.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(true);//就是是否应该下面绿色的数字了
        progressDialog.setCancelable(canBeCanceled);
        return progressDialog;
    }
}
