/*
 * Callback that EduEditbox invokes with its inner field on each focus gain or loss.
 */
package br.com.calvaria.interfaces;

import android.widget.EditText;

public interface EduFocusChangeListenner {

    void onChangeFocus(EditText editText, boolean hasFocus);

}
