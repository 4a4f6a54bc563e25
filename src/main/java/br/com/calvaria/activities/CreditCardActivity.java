/*
 * Abstract credit-card form screen that leaves the validation rule to its subclass. onCreate binds
 * the name, number, validity and CVV widgets, caches their inner text views and registers this
 * activity as the focus listener of all four. validateAndEnableButton runs once at the end of
 * onCreate, so the form's initial state is checked before any input, and again whenever one of the
 * four widgets loses focus. The validated fields, progress dialog, date picker and calendar are
 * declared here but never assigned in this class.
 */
package br.com.calvaria.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brunoguic.BGCDatePickerDialog;
import br.com.calvaria.R;
import br.com.calvaria.customviews.EduEditbox;
import br.com.calvaria.customviews.EduTextBox;
import br.com.calvaria.interfaces.EduFocusChangeListenner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.Calendar;

public abstract class CreditCardActivity extends BaseActivity implements EduFocusChangeListenner {

    @InjectView(R.id.edu_credit_card_scanner)
    Button btnScanner;

    @InjectView(R.id.edu_credit_card_name)
    EduEditbox eduEditName;

    @InjectView(R.id.edu_credit_card_number)
    EduEditbox eduEditNumber;

    @InjectView(R.id.edu_credit_card_brand_image)
    ImageView eduBrandImage;

    @InjectView(R.id.edu_credit_card_cvv)
    EduEditbox eduEditCvv;

    @InjectView(R.id.edu_credit_card_valid)
    EduTextBox eduEditValid;

    @InjectView(R.id.edu_credit_card_header)
    TextView header;

    ProgressDialog progress;
    BGCDatePickerDialog datePickerDialog;
    Calendar currentValidSelected;

    EditText editName;
    EditText editNumber;
    TextView editDate;
    EditText editCvv;

    String validatedName;
    String validatedNumber;
    String validatedDate;
    String validatedCvv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds again; BaseActivity.onCreate has already bound these views.
        ButterKnife.inject(this);

        // These inner views are cached so subclasses can read and write the text directly; the
        // validity widget yields a TextView, not an EditText.
        editName = eduEditName.getmEditText();
        editNumber = eduEditNumber.getmEditText();
        editDate = eduEditValid.getMainTextView();
        editCvv = eduEditCvv.getmEditText();

        eduEditName.setmListenner(this);
        eduEditNumber.setmListenner(this);
        eduEditValid.setmListenner(this);
        eduEditCvv.setmListenner(this);

        // This runs after the listeners are set, so the subclass sees the bound views and cached
        // inner fields on its first call.
        validateAndEnableButton();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_credit_card;
    }

    public abstract boolean validateAndEnableButton();

    /**
     * Only losing focus triggers validation, so typing alone does not change the button until the
     * user leaves a field.
     */
    @Override
    public void onChangeFocus(EditText editText, boolean hasFocus){
        if(!hasFocus)
            validateAndEnableButton();
    }

    /**
     * Only the home/up item is handled; every other item returns false without reaching super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            value = true;
        }
        return value;
    }

}
