/*
 * Saves each rating change from the feedback dialog's bar as a float under rating, committing at
 * once through DialogFactory's shared editor.
 */
package com.norvolor.appupdate.task;

import android.widget.RatingBar;

/**
 * 评测分值记录
 *
 */

final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        DialogFactory.prefsEditor.putFloat("rating", rating);
        DialogFactory.prefsEditor.commit();
    }
}
