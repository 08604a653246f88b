// Stand-in for Android-PickerView's OnTimeSelectListener (the library is not served by any registry).
// Only the callback the app uses: the picker hands over the chosen date and the view it came from.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
