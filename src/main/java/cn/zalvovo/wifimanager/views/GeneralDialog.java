/*
 * Builds and shows a titleless dialog from update_dialog_layout with a message and two buttons;
 * each button dismisses the dialog and then calls onSure or onCancel on the listener.
 */
package cn.zalvovo.wifimanager.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.zalvovo.wifimanager.R;

/**
 * A message with cancel and OK buttons; either button closes it.
 */
public class GeneralDialog {

    public interface OnDialogItemClickListener {
        void onSure();

        void onCancel();
    }

    public static void showDialog(Context context, String message, final OnDialogItemClickListener listener) {
        final Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, or Android throws, so this
        // order is required.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_dialog_layout);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        dialog.findViewById(R.id.dialog_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closed;
                // listener must be non-null, or the click throws after dismissal.
                dialog.dismiss();
                listener.onSure();
            }
        });
        dialog.findViewById(R.id.dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        dialog.show();
    }
}
