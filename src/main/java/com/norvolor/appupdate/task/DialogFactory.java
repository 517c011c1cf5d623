/*
 * Builds two styled, non-cancelable Android dialogs in code: a confirm dialog with a title, a
 * message and two text buttons, and a feedback dialog with one radio button per suggestion, a
 * rating bar and two buttons. Each create call first dismisses the dialog kept from the previous
 * call, so the class holds at most one dialog at a time. Both buttons share the caller's click
 * listener and are told apart by tag 1 for confirm and 2 for cancel. The feedback dialog opens a
 * private preferences file and shares its editor with SuggestCheckListener and
 * RatingChangeListener, which record the chosen suggestion id and the rating there.
 */
package com.norvolor.appupdate.task;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvolor.appupdate.entity.SuggestEntity;

import java.util.List;

/**
 * 记录对话框
 *
 */
@SuppressLint("NewApi")
public final class DialogFactory {
    /**
     * Most recent dialog built by either create method; kept so that the next call can dismiss it.
     */
    private static Dialog dialog = null;
    private static SharedPreferences prefs = null;
    /**
     * Package-visible editor that the two listeners write through; it stays null until
     * createSuggestDialog has run, so those listeners depend on that call having happened first.
     */
    static SharedPreferences.Editor prefsEditor = null;

    /**
     * Dismisses and forgets the stored dialog; the null check lets this run before the first
     * dialog exists or after a previous dismissal.
     */
    private static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 有确定和取消按钮的对话框
     *
     * @param context
     * @param title        标题
     * @param msg          弹出的内容
     * @param btnText      确定按钮显示的内容
     * @param cancelText   取消按钮显示的内容
     * @param clickListener 按钮的点击监听
     * @return Dialog
     */
    public static Dialog createConfirmDialog(Context context, String title, String msg, String btnText, String cancelText, View.OnClickListener clickListener) {
        // Called first so that a new dialog never leaves the previous one on screen.
        dismissDialog();
        RelativeLayout dialogLayout = new RelativeLayout(context);

        GradientDrawable drawable = new GradientDrawable();
        //设置背景颜色
        drawable.setColor(Color.WHITE);
        //设置圆角
        drawable.setCornerRadius(10);

        dialogLayout.setBackground(drawable);

        TextView textTitle = new TextView(context);
        textTitle.setText(title == null ? "温馨提示" : title);
        textTitle.setPadding(5, 0, 0, 0);
        textTitle.setTextColor(Color.BLACK);
        textTitle.setTextSize(18);
        // View ids 1 to 4 are the anchors for the RelativeLayout rules below: the message sits
        // under id 1, both buttons sit under id 2, and confirm is placed left of cancel (id 4).
        textTitle.setId(1);

        RelativeLayout.LayoutParams layoutParamsContent = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParamsContent.leftMargin = 30;
        layoutParamsContent.topMargin = 20;
        layoutParamsContent.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParamsContent.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        dialogLayout.addView(textTitle, layoutParamsContent);


        TextView textMessage = new TextView(context);

        // Both colours carry an alpha byte of 0x7F, about half transparent: white behind the
        // message, black for its text.
        textMessage.setBackgroundColor(0x7FFFFFFF);
        textMessage.setTextColor(0x7f000000);
        textMessage.setPadding(5, 0, 5, 0);
        // Adds 2 pixels of extra spacing and a multiplier of 2 to each line's height.
        textMessage.setLineSpacing(2, 2);
        textMessage.setText(msg == null ? "" : msg);
        textMessage.setTextSize(15);
        textMessage.setId(2);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = 30;
        btnParams.addRule(RelativeLayout.BELOW, 1);
        btnParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
        dialogLayout.addView(textMessage, btnParams);

        TextView btnCancel = new TextView(context);
        btnCancel.setText(cancelText == null ? "取消" : cancelText);
        btnCancel.setTextColor(Color.parseColor("#333333"));
        btnCancel.setBackground(null);
        btnCancel.setTextSize(16);
        btnCancel.setId(4);
        RelativeLayout.LayoutParams cancelBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        cancelBtnParams.topMargin = 30;
        cancelBtnParams.rightMargin = 80;
        cancelBtnParams.bottomMargin = 30;
        cancelBtnParams.addRule(RelativeLayout.BELOW, 2);
        // Cancel is pinned to the right edge with an 80-pixel margin, and confirm is placed to its
        // left, so the buttons read confirm, cancel from left to right.
        cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        dialogLayout.addView(btnCancel, cancelBtnParams);

        TextView btnConfirm = new TextView(context);
        btnConfirm.setText(btnText == null ? "继续" : btnText);
        btnConfirm.setTextColor(Color.parseColor("#333333"));
        btnConfirm.setBackground(null);
        btnConfirm.setTextSize(16);
        btnConfirm.setId(3);
        RelativeLayout.LayoutParams confirmBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        confirmBtnParams.topMargin = 30;
        confirmBtnParams.rightMargin = 80;
        confirmBtnParams.bottomMargin = 30;
        confirmBtnParams.addRule(RelativeLayout.BELOW, 2);
        confirmBtnParams.addRule(RelativeLayout.LEFT_OF, 4);
        dialogLayout.addView(btnConfirm, confirmBtnParams);

        dialog = new Dialog(context, android.R.style.Theme_Dialog);
        // The colour int has an alpha byte of zero, so the window background is fully transparent
        // and only the layout's rounded white drawable shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x111111));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        btnConfirm.setTag(1);
        btnCancel.setTag(2);
        // The listener is attached, but nothing here dismisses the dialog; closing it is left to
        // the caller's listener or to the next create call.
        btnConfirm.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        dialog.setContentView(dialogLayout);
        // The back key and outside touches cannot close the dialog, so one of the two buttons has
        // to lead to its dismissal.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 意见评价的对话框
     *
     * @param context
     * @param title
     * @param suggestions 包含多个意见的集合
     * @param btnText  确定按钮显示的内容
     * @param cancelText 取消按钮显示的内容
     * @param clickListener
     * @return
     */
    @SuppressLint({"NewApi", "CommitPrefEdits", "ResourceAsColor"})
    public static Dialog createSuggestDialog(Context context, String title, List<SuggestEntity> suggestions, String btnText, String cancelText, View.OnClickListener clickListener) {
        dismissDialog();
        // Private preferences file that receives the selected suggestion id and the rating; a new
        // editor is created on each call and shared through the static field.
        prefs = context.getSharedPreferences("sdkusersuggest", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        RelativeLayout dialogLayout = new RelativeLayout(context);

        GradientDrawable drawable = new GradientDrawable();
        //设置背景颜色
        drawable.setColor(Color.WHITE);
        //设置圆角
        drawable.setCornerRadius(10);

        dialogLayout.setBackground(drawable);

        TextView textTitle = new TextView(context);
        textTitle.setText(title == null ? "意见反馈" : title);
        textTitle.setPadding(5, 0, 0, 0);
        textTitle.setTextColor(Color.BLACK);
        textTitle.setTextSize(18);
        textTitle.setId(1);

        RelativeLayout.LayoutParams layoutParamsContent = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParamsContent.leftMargin = 30;
        layoutParamsContent.topMargin = 20;
        layoutParamsContent.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParamsContent.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        dialogLayout.addView(textTitle, layoutParamsContent);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setId(2);
        // The list must not be null; when it is empty, no radio button is added and this method
        // writes no suggest_id.
        for (int i = 0; i < suggestions.size(); i++) {

            RadioButton radioButton = new RadioButton(context);

            radioButton.setText(suggestions.get(i).suggest);
            radioButton.setBackgroundColor(0x7FFFFFFF);
            // The platform radio circle is hidden, and the same btn_radio drawable is drawn on the
            // right instead, shrunk by 30 pixels in width and height; setCompoundDrawables uses
            // the bounds set here rather than the drawable's intrinsic size.
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            Drawable checkButton = context.getResources().getDrawable(android.R.drawable.btn_radio);
            checkButton.setBounds(0, 0, checkButton.getMinimumWidth() - 30, checkButton.getMinimumHeight() - 30);
            radioButton.setCompoundDrawables(null, null, checkButton, null);
            radioButton.setMaxLines(2);
            radioButton.setTextColor(0x7f000000);
            radioButton.setPadding(5, 0, 5, 0);
            // The suggestion id doubles as the view id, which RadioGroup passes on as checkedId,
            // so SuggestCheckListener stores it unchanged.
            radioButton.setId(suggestions.get(i).suggest_id);
            radioGroup.addView(radioButton, i, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // The first suggestion is preselected and its id committed at once, because checking
            // it before the change listener is attached does not trigger that listener; a user who
            // never changes the choice still leaves this id saved.
            if (i == 0) {
                radioButton.setChecked(true);
                prefsEditor.putString("suggest_id", String.valueOf(suggestions.get(i).suggest_id));
                prefsEditor.commit();
            }

        }

        radioGroup.setOnCheckedChangeListener(new SuggestCheckListener());

        RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        groupParams.topMargin = 30;
        groupParams.rightMargin = 20;
        groupParams.addRule(RelativeLayout.BELOW, 1);
        groupParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
        dialogLayout.addView(radioGroup, groupParams);

        RatingBar ratingBar = new RatingBar(context);
        // The bar's maximum is 5; RatingChangeListener writes each change to preferences as a
        // float under rating.
        ratingBar.setMax(5);
        ratingBar.setId(10);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener());
        RelativeLayout.LayoutParams ratingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ratingParams.topMargin = 30;
        ratingParams.rightMargin = 10;
        ratingParams.addRule(RelativeLayout.BELOW, 2);
        ratingParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        dialogLayout.addView(ratingBar, ratingParams);


        TextView btnCancel = new TextView(context);
        btnCancel.setText(cancelText == null ? "不评价" : cancelText);
        btnCancel.setTextColor(Color.parseColor("#333333"));
        btnCancel.setBackground(null);
        btnCancel.setTextSize(16);
        btnCancel.setId(4);
        RelativeLayout.LayoutParams cancelBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        cancelBtnParams.topMargin = 30;
        cancelBtnParams.rightMargin = 80;
        cancelBtnParams.bottomMargin = 30;
        // Both buttons sit below the rating bar (id 10) rather than below the radio group, in the
        // same confirm-left-of-cancel arrangement.
        cancelBtnParams.addRule(RelativeLayout.BELOW, 10);
        cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        dialogLayout.addView(btnCancel, cancelBtnParams);

        TextView btnConfirm = new TextView(context);
        btnConfirm.setText(btnText == null ? "提交" : btnText);
        btnConfirm.setTextColor(Color.parseColor("#333333"));
        btnConfirm.setBackground(null);
        btnConfirm.setTextSize(16);
        btnConfirm.setId(3);
        RelativeLayout.LayoutParams confirmBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        confirmBtnParams.topMargin = 30;
        confirmBtnParams.rightMargin = 80;
        confirmBtnParams.bottomMargin = 30;
        confirmBtnParams.addRule(RelativeLayout.BELOW, 10);
        confirmBtnParams.addRule(RelativeLayout.LEFT_OF, 4);
        dialogLayout.addView(btnConfirm, confirmBtnParams);

        btnConfirm.setTag(1);
        btnCancel.setTag(2);
        btnConfirm.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        dialog = new Dialog(context, android.R.style.Theme_Dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x111111));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setContentView(dialogLayout);
        // As with the confirm dialog, neither the back key nor an outside touch closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
