/*
 * Static helpers that build a two-button confirm dialog and a spinning loading dialog from custom
 * layouts. showDialog keeps a single confirm dialog in a static field and skips the call while
 * that dialog is visible, and the two shorter overloads only supply the button labels. showLoading
 * creates a new dialog on every call and returns it, so the caller must keep the reference and
 * dismiss it.
 */
package cn.zalvovo.wifimanager.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvovo.wifimanager.R;

public class WiFiDialog {

	private static AlertDialog dlg = null;
	private static AlertDialog dlgLoading = null;

	public static void showDialog(Context context, String title, String message, String cancle, String postive,
			final onDialogListener listener) {
		// A new dialog is built only when none is showing, so a second call while one is visible
		// is ignored, even if it brings different text or a different listener.
		if (dlg == null || !dlg.isShowing()) {
			dlg = null;
			dlg = new AlertDialog.Builder(context).create();
			// show() comes before setContentView, because AlertDialog sets up its own content when
			// first shown and would replace layout set earlier.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog);
			Button close = (Button) window.findViewById(R.id.cancle);
			Button sure = (Button) window.findViewById(R.id.sure);
			TextView tvTitle = (TextView) window.findViewById(R.id.title);
			TextView tvMessage = (TextView) window.findViewById(R.id.message);
			tvTitle.setText(title);
			tvMessage.setText(message);
			close.setText(cancle);
			sure.setText(postive);
			sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener runs before dismiss, and a null listener would throw
					// NullPointerException only when a button is pressed.
					listener.sure();
					dlg.dismiss();
				}
			});
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.cancle();
					dlg.dismiss();
				}
			});
		}
	}

	public static void showChinaNetDialog(Context context, String title, String message, final onDialogListener listener) {
		showDialog(context, title, message, "取消", "做任务", listener);
	}

	public static void showDialog(Context context, String title, String message, final onDialogListener listener) {
		showDialog(context, title, message, "取消", "确定", listener);
	}

	public interface onDialogListener {
		void cancle();

		void sure();
	}

	public static AlertDialog showLoading(Context context) {
		// Each call replaces the static reference, so only the returned dialog lets a caller
		// dismiss the one it opened.
		dlgLoading = null;
		dlgLoading = new AlertDialog.Builder(context).create();
		dlgLoading.show();
		Window window = dlgLoading.getWindow();
		window.setContentView(R.layout.dialog_loading);
		ImageView imageView = (ImageView) window.findViewById(R.id.loading);
		imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_loading));
		return dlgLoading;
	}
}
