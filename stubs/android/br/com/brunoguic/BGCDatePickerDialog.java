// Stand-in for the br.com.brunoguic date picker library (no artifact served): a dialog with an
// unstyled DatePicker, which the framework shows as spinners, the day one hidden (month/year
// picker); OK reports the picked date (monthOfYear 0-based) to the listener.
package br.com.brunoguic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

public class BGCDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final DatePicker datePicker;
    private final MyDatePickerDialog.OnDateSetListener listener;

    public BGCDatePickerDialog(Context context, MyDatePickerDialog.OnDateSetListener listener,
                               int year, int monthOfYear, int dayOfMonth) {
        super(context);
        this.listener = listener;
        datePicker = new DatePicker(context, null, 0);
        datePicker.setCalendarViewShown(false);
        datePicker.init(year, monthOfYear, dayOfMonth, null);
        datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            datePicker.clearFocus();
            listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
    }
}
