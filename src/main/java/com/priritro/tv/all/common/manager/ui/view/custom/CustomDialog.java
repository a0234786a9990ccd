/*
 * Builds an alert dialog in code: a title, a message, a horizontal download progress bar and up to
 * two buttons, stacked vertically. Callers chain the Builder setters, call create, and show the
 * result themselves. setProgress may be called before or after create. Before create it only
 * stores the value, which create uses to decide whether the bar is visible. After create it also
 * posts the new value to the bar built by the most recent create. The optional flag decides
 * whether the back key can cancel the dialog.
 */
package com.priritro.tv.all.common.manager.ui.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 提示框: title, message, a download progress bar (hidden until the first setProgress) and up to
 * two buttons, built in code.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Collects the dialog's settings. Nothing is built until create, so the setters can be called
     * in any order.
     */
    public static class Builder {
        private Context context;
        /**
         * Title and message are string resource ids, passed to TextView.setText(int) in create.
         */
        private int title;
        private int message;
        private String optional;
        private int positiveText;
        private int negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * A value of -1 means no progress has been reported yet, so create hides the bar. Any
         * value of 0 or more shows it.
         */
        private int progress = -1;
        /**
         * Holds the bar from the latest create. It stays null until create runs, and setProgress
         * checks for that.
         */
        private ProgressBar progressBar;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = message;
            return this;
        }

        /**
         * "true" marks a forced update: the dialog can not be cancelled with back.
         */
        public Builder setOptional(String optional) {
            this.optional = optional;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 下载进度 0-100; may be called from any thread, before or after create.
         */
        public void setProgress(final int progress) {
            this.progress = progress;
            // Before create there is no bar yet, so only the stored value changes, and create
            // applies it later.
            if (progressBar != null) {
                // Posting to the bar moves the visibility and progress update onto the UI thread.
                // This is why setProgress may be called from a download thread.
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                    }
                });
            }
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(40, 30, 40, 30);

            TextView titleTv = new TextView(context);
            titleTv.setText(title);
            titleTv.setTextSize(24);
            layout.addView(titleTv);

            TextView messageTv = new TextView(context);
            messageTv.setText(message);
            messageTv.setTextSize(20);
            messageTv.setPadding(0, 20, 0, 20);
            layout.addView(messageTv);

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            // For example, with setProgress(30) called before create, the bar starts visible at 30
            // of 100. With no call, progress is -1 and the bar is GONE.
            progressBar.setVisibility(progress < 0 ? View.GONE : View.VISIBLE);
            progressBar.setProgress(progress);
            layout.addView(progressBar);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The positive button is added first, so it sits on the left. A button whose listener
            // is null is left out entirely.
            addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            layout.addView(buttons);

            dialog.setContentView(layout);
            // TextUtils.equals accepts null, so if setOptional was never called the dialog stays
            // cancelable. Only the exact string "true" blocks cancelling.
            dialog.setCancelable(!TextUtils.equals("true", optional));
            return dialog;
        }

        /**
         * Adds one button to the row only when a listener was given. A click passes the dialog and
         * the DialogInterface button constant to the listener. The dialog is not dismissed here,
         * so the listener must do that if it is wanted.
         */
        private void addButton(LinearLayout buttons, final CustomDialog dialog, int text,
                final DialogInterface.OnClickListener listener, final int which) {
            if (listener == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
            // A width of 0 with weight 1 makes the buttons share the row equally: one button fills
            // the row, and two get half each.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
