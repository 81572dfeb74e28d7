/*
 * Builds app dialogs from the custom_dialog layout. The Builder collects an optional title, a
 * message and up to two button texts with their listeners. create() inflates a fresh layout, hides
 * the parts left unset, wires the buttons through setupButton and makes the layout the dialog's
 * content. Each create() call makes a new dialog from the Builder's fields as they are at that
 * moment, so one Builder can produce several dialogs.
 */
package com.velneren.logistics.driver.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velneren.logistics.driver.R;

/**
 * 应用内统一样式的提示框：可选标题、一段消息、最多两个按钮。
 * 按钮回调收到的 DialogInterface 就是本对话框，由调用方自己 dismiss。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Every field starts null. A null title or button text hides that part, and each setter
     * returns the Builder so calls can be chained.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // 标题由布局自己显示，不要窗口标题栏
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With a null parent, the root's layout_ attributes in the XML are not applied.
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);

            TextView titleTv = (TextView) layout.findViewById(R.id.dialog_title);
            // Only null hides the title; an empty string leaves the view visible with no text.
            if (title != null) {
                titleTv.setText(title);
                titleTv.setVisibility(View.VISIBLE);
            } else {
                titleTv.setVisibility(View.GONE);
            }
            ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);

            // BUTTON_POSITIVE and BUTTON_NEGATIVE reach the listener as which, so one listener set
            // on both buttons can tell them apart.
            setupButton((Button) layout.findViewById(R.id.dialog_positive), dialog,
                    positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setupButton((Button) layout.findViewById(R.id.dialog_negative), dialog,
                    negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);

            // requestWindowFeature has to run before this call, which is why the no-title request
            // comes first.
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 没设置文字的按钮不显示；点击时把对话框本身交给回调。
         */
        private void setupButton(Button button, final CustomDialog dialog, String text,
                final DialogInterface.OnClickListener listener, final int which) {
            // The text decides visibility, not the listener. Text with a null listener gives a
            // visible button whose click does nothing, not even closing the dialog.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
