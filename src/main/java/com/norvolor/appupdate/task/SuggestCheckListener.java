/*
 * Saves the checked radio button's id, which is the suggestion id, as a string under suggest_id
 * through DialogFactory's shared editor.
 */
package com.norvolor.appupdate.task;

import android.widget.RadioGroup;

final class SuggestCheckListener implements RadioGroup.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        DialogFactory.prefsEditor.putString("suggest_id", String.valueOf(checkedId));
        DialogFactory.prefsEditor.commit();
    }
}
