// Stand-in for the br.com.brunoguic date picker library (no artifact served): holds the
// listener type BGCDatePickerDialog reports the chosen date to.
package br.com.brunoguic;

import android.widget.DatePicker;

public class MyDatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }
}
