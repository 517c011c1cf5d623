/*
 * Builds two modal Android dialogs entirely in code on a RelativeLayout card: a two-button choice
 * dialog, and a feedback dialog with radio options and a star rating. Both builders share one
 * static Dialog slot. Each builder first dismisses whatever dialog that slot holds, then stores
 * the new dialog there and returns it without showing it. Clicks on either button go to the
 * caller's listener, which can tell the buttons apart by their LEFT_TAG or RIGHT_TAG tag. The
 * feedback dialog writes the chosen suggestion id and the rating to a private preferences file
 * each time they change, so both are stored before any button is pressed.
 */
package com.norvolor.appupdate.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvolor.appupdate.entity.SuggestEntity;

import java.util.List;

/**
 * 构建选择对话框与意见反馈对话框
 *
 */
@SuppressLint("NewApi")
public class DialogUtil {
	/**
	 * Set as view tags on the left and right buttons, so one shared click listener can compare
	 * view.getTag() against them.
	 */
	public static final int LEFT_TAG=1;
	public static final int RIGHT_TAG=2;

	/**
	 * The only dialog this class tracks; each builder overwrites it, so at most one dialog built
	 * here is held at a time.
	 */
	private static Dialog dialog = null;

	private CallBack callBack;

	public  interface CallBack {
		void setResult(String suggest_id);
	}
	public CallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * dialog选择对话框
	 */
	public static Dialog showChoiceDialog(Context context, String titler,
										  String content, String leftText, String rightText,
										  final View.OnClickListener listener) {
		// Each default replaces its argument only when that argument is null; an empty string is
		// shown as given.
		String defaultTitler="温馨提示";
		String defaultContent="";
		String defaultCancel="取消";
		String defaultSure="继续";
		// Closes the previously built dialog before the static slot is overwritten, so it is not
		// left open without a reference.
		dismissDialog();
		RelativeLayout.LayoutParams lp;
		RelativeLayout rl=new RelativeLayout(context);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.WHITE);
		// White card with 10 dp rounded corners, converted to pixels through DensityUtil.
		gd.setCornerRadius(DensityUtil.dip2px(context,10));
		rl.setBackground(gd);
		TextView textTitle=new TextView(context);
		textTitle.setText(titler==null?defaultTitler:titler);
		textTitle.setPadding(DensityUtil.dip2px(context,5), 0, 0, 0);
		textTitle.setTextColor(Color.BLACK);
		textTitle.setTextSize(18);
		// Ids 1 to 4 serve only as anchors for the RelativeLayout rules below: title 1, message 2,
		// left button 3, right button 4.
		textTitle.setId(1);
		lp=new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin=DensityUtil.dip2px(context,10);
		lp.topMargin=DensityUtil.dip2px(context,20);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		rl.addView(textTitle,lp);
		TextView textMessage=new TextView(context);
		textMessage.setBackgroundColor(0x7FFFFFFF);
		textMessage.setTextColor(0x7F000000);
		textMessage.setPadding(DensityUtil.dip2px(context,5), 0, DensityUtil.dip2px(context,5), 0);
		textMessage.setLineSpacing(2, 2);
		textMessage.setText(content==null?defaultContent:content);
		textMessage.setTextSize(15);
		textMessage.setId(2);
		lp=new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin=DensityUtil.dip2px(context, 10);
		lp.addRule(RelativeLayout.BELOW,1);
		lp.addRule(RelativeLayout.ALIGN_LEFT,1);
		rl.addView(textMessage,lp);
		// The right button is pinned to the parent's right edge and the left button is placed
		// LEFT_OF id 4, so the pair forms a row at the bottom right under the message.
		TextView btnRight=new TextView(context);
		btnRight.setText(rightText==null?defaultCancel:rightText);
		btnRight.setTextColor(Color.parseColor("#333333"));
		btnRight.setBackground(null);
		btnRight.setTextSize(16);
		btnRight.setId(4);
		lp=new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin=DensityUtil.dip2px(context,20);
		lp.rightMargin=DensityUtil.dip2px(context,20);
		lp.addRule(RelativeLayout.BELOW,2);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		rl.addView(btnRight,lp);
		TextView btnLeft=new TextView(context);
		btnLeft.setText(leftText==null?defaultSure:leftText);
		btnLeft.setTextColor(Color.parseColor("#333333"));
		btnLeft.setBackground(null);
		btnLeft.setTextSize(16);
		btnLeft.setId(3);
		lp=new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin=DensityUtil.dip2px(context,20);
		lp.rightMargin=DensityUtil.dip2px(context,20);
		lp.addRule(RelativeLayout.BELOW,2);
		lp.addRule(RelativeLayout.LEFT_OF,4);
		rl.addView(btnLeft,lp);
		// Empty view anchored below id 4, which extends the wrap-content card under the button
		// row.
		TextView txt=new TextView(context);
		txt.setBackground(null);
		RelativeLayout.LayoutParams reltxt=new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		reltxt.addRule(RelativeLayout.BELOW,4);
		rl.addView(txt,reltxt);
		// 0x111111 has a zero alpha byte, so the window background is fully transparent and only
		// the rounded card shows, while FLAG_DIM_BEHIND darkens the screen behind it.
		dialog = new Dialog(context, android.R.style.Theme_Dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x111111));
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		btnLeft.setTag(LEFT_TAG);
		btnRight.setTag(RIGHT_TAG);
		// One listener serves both buttons, so it must branch on the tag to know which was
		// pressed.
		btnLeft.setOnClickListener(listener);
		btnRight.setOnClickListener(listener);
		dialog.setContentView(rl);
		// Neither the back key nor a touch outside closes the dialog, so it stays open until code
		// dismisses it, for example from the button listener.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	/**
	 * Static, and reassigned on every showOpinionDialog call; the rating and radio listeners write
	 * through whichever editor is current.
	 */
	private static SharedPreferences msharedPreferences;
	private static SharedPreferences.Editor dEditor;
	/**
	 * dialog选择对话框，但不立即提交反馈结果
	 */
	@SuppressLint({ "NewApi", "CommitPrefEdits", "ResourceAsColor" })
	public static Dialog showOpinionDialog(Context context, String titler,
										   final List<SuggestEntity> suggest, String leftText, String rightText,
										   final View.OnClickListener listener) {
		String defaultTitler = "意见反馈";
		String defaultCancel = "不评价";
		String defaultSure = "提交";
		dismissDialog();
		RelativeLayout.LayoutParams lp;
		// File "sdkusersuggest" holds the string "suggest_id" and the float "rating".
		msharedPreferences=context.getSharedPreferences("sdkusersuggest", Context.MODE_PRIVATE);
		dEditor=msharedPreferences.edit();
		RelativeLayout rl = new RelativeLayout(context);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.WHITE);
		gd.setCornerRadius(DensityUtil.dip2px(context, 10));
		rl.setBackground(gd);
		TextView textTitle = new TextView(context);
		textTitle.setText(titler == null ? defaultTitler : titler);
		textTitle.setPadding(DensityUtil.dip2px(context, 5), 0, 0, 0);
		textTitle.setTextColor(Color.BLACK);
		textTitle.setTextSize(18);
		textTitle.setId(1);
		lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = DensityUtil.dip2px(context, 30);
		lp.topMargin = DensityUtil.dip2px(context, 20);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rl.addView(textTitle, lp);
		final RadioGroup radioGroup = new RadioGroup(context);
		radioGroup.setId(2);
		// An empty list yields an empty group and writes no suggest_id, so the file keeps whatever
		// value it already held.
		for (int i = 0; i < suggest.size(); i++) {
			RadioButton radiobtn = new RadioButton(context);
			radiobtn.setText(suggest.get(i).suggest);
			radiobtn.setBackgroundColor(0x7FFFFFFF);
			// The default radio circle is hidden, and the system btn_radio drawable is drawn at
			// the right end instead, 10 dp smaller than its minimum width and height.
			radiobtn.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			Drawable drawable = context.getResources().getDrawable(android.R.drawable.btn_radio);
			drawable.setBounds(0, 0, drawable.getMinimumWidth() -
					DensityUtil.dip2px(context, 10), drawable.getMinimumHeight() -
					DensityUtil.dip2px(context, 10));
			radiobtn.setCompoundDrawables(null, null, drawable, null);
			radiobtn.setMaxLines(2);
			radiobtn.setTextColor(0x7F000000);
			radiobtn.setPadding(DensityUtil.dip2px(context, 5), 0,
					DensityUtil.dip2px(context, 5), 0);
			// The button's view id is the suggestion's suggest_id, so the group's checkedId is the
			// id itself; duplicate ids in the list would leave the group unable to tell those
			// buttons apart.
			radiobtn.setId(suggest.get(i).suggest_id);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			radioGroup.addView(radiobtn, i, params);
			// The first option is preselected and stored at once, so a valid id is saved even if
			// the user never touches the list; with ids [7, 9], "7" is written now and a tap on
			// the second option writes "9".
			if(i == 0) {
                radiobtn.setChecked(true);
                dEditor.putString("suggest_id", String.valueOf(suggest.get(i).suggest_id));
			    dEditor.commit();
            }
		}
        // Registered after the loop, so the initial setChecked does not fire it; commit() writes
        // synchronously on every change.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                dEditor.putString("suggest_id", String.valueOf(checkedId));
                dEditor.commit();
            }
        });
		lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = DensityUtil.dip2px(context, 20);
		lp.rightMargin = DensityUtil.dip2px(context, 20);
		lp.addRule(RelativeLayout.BELOW, 1);
		lp.addRule(RelativeLayout.ALIGN_LEFT, 1);
		rl.addView(radioGroup, lp);
		// The rating starts at zero and the listener writes only on change, so "rating" keeps any
		// earlier stored value until the user rates.
		RatingBar rb = new RatingBar(context);
		rb.setMax(5);
		rb.setId(10);
		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				dEditor.putFloat("rating", rating);
				dEditor.commit();
			}
		});
		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = DensityUtil.dip2px(context, 30);
		lp.rightMargin = DensityUtil.dip2px(context, 10);
		// The bar sits below the radio group (id 2), and both buttons hang below the bar (id 10).
		lp.addRule(RelativeLayout.BELOW, 2);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rl.addView(rb, lp);
		TextView btnRight = new TextView(context);
		btnRight.setText(rightText == null ? defaultCancel : rightText);
		btnRight.setTextColor(Color.parseColor("#333333"));
		btnRight.setBackground(null);
		btnRight.setTextSize(16);
		btnRight.setId(4);
		lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = DensityUtil.dip2px(context, 30);
		lp.rightMargin = DensityUtil.dip2px(context, 20);
		lp.addRule(RelativeLayout.BELOW, 10);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rl.addView(btnRight, lp);
		TextView btnLeft = new TextView(context);
		btnLeft.setText(leftText == null ? defaultSure : leftText);
		btnLeft.setTextColor(Color.parseColor("#333333"));
		btnLeft.setBackground(null);
		btnLeft.setTextSize(16);
		btnLeft.setId(3);
		lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = DensityUtil.dip2px(context, 30);
		lp.rightMargin = DensityUtil.dip2px(context, 20);
		lp.addRule(RelativeLayout.BELOW, 10);
		lp.addRule(RelativeLayout.LEFT_OF, 4);
		rl.addView(btnLeft, lp);
		TextView txt = new TextView(context);
		txt.setBackground(null);
		RelativeLayout.LayoutParams reltxt = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		reltxt.addRule(RelativeLayout.BELOW, 4);
		rl.addView(txt, reltxt);
		// The same tags as in the choice dialog, so one listener implementation can serve either
		// dialog.
		btnLeft.setTag(LEFT_TAG);
		btnRight.setTag(RIGHT_TAG);
		btnLeft.setOnClickListener(listener);
		btnRight.setOnClickListener(listener);
		// As in the choice dialog, the window is transparent and dims what lies behind it, and the
		// dialog is returned unshown, so the caller must call show().
		dialog = new Dialog(context, android.R.style.Theme_Dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x111111));
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(rl);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 关闭并清除当前显示的对话框
	 */
	private static void dismissDialog(){
		// The reference is cleared after dismissing, so the next builder call does not dismiss the
		// same dialog again.
		if(dialog!=null){
			dialog.dismiss();
			dialog=null;
		}
	}
}
