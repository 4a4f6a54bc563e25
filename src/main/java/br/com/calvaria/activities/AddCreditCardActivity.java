/*
 * Lets the user enter a new credit card and register it with the server. onCreate attaches input
 * filters, formatting watchers and keyboard actions to the inherited name, number, expiry and CVV
 * fields, and builds the expiry date picker. validateAndEnableButton decides whether saving is
 * possible. A save can come from the button, the keyboard send action or a complete CVV, and each
 * goes through actionSave. On success the card is stored locally and its id becomes the activity
 * result; confirming the success dialog then closes the screen. A card.io scan can also fill the
 * number.
 */
package br.com.calvaria.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import br.com.brunoguic.BGCDatePickerDialog;
import br.com.brunoguic.MyDatePickerDialog;
import br.com.calvaria.MixpannelTracker;
import br.com.calvaria.R;
import br.com.calvaria.application.MyApplication;
import br.com.calvaria.model.CreditCard;
import br.com.calvaria.utils.CreditCardUtil;
import br.com.calvaria.utils.NetworkUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import io.card.payment.CardIOActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The edit fields, validated values, date picker, progress dialog and context used here are
 * inherited, not declared in this class.
 */
public class AddCreditCardActivity extends CreditCardActivity {

    @InjectView(R.id.edu_credit_card_save)
    Button btnSave;

    /**
     * Request code passed to startActivityForResult in scanner and matched in onActivityResult.
     */
    public static final int SCAN_CREDIT_CARD_REQUEST = 3478;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds again; BaseActivity.onCreate has already bound these views.
        ButterKnife.inject(this);

        btnSave.setVisibility(View.VISIBLE);

        // Name input is upper-cased, capped at 50 characters and stripped of anything but letters
        // and spaces.
        editName.setFilters(new InputFilter[]{new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(50),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Returning null keeps the insertion as typed. isAlpha is false for text
                        // containing a space or digit, and for an empty insertion such as a
                        // deletion. In that case only the letters and spaces between start and end
                        // are kept, e.g. inserting 'ANA 2' yields 'ANA '.
                        if (!StringUtils.isAlpha(source)) {
                            StringBuilder sB = new StringBuilder();
                            for (int counter = start; counter < end; counter++) {
                                if (Character.isLetter(source.charAt(counter)) || Character.isSpaceChar(source.charAt(counter)))
                                    sB.append(source.charAt(counter));
                            }
                            return sB.toString();
                        }
                        return null;
                    }
                }
        });
        // 19 characters fits 16 digits plus the three group spaces the watcher below inserts; the
        // filter keeps only digits and spaces.
        editNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (!StringUtils.isNumeric(source)) {
                            StringBuilder sB = new StringBuilder();
                            for (int counter = start; counter < end; counter++) {
                                if (Character.isDigit(source.charAt(counter)) || Character.isSpaceChar(source.charAt(counter)))
                                    sB.append(source.charAt(counter));
                            }
                            return sB.toString();
                        }
                        return null;
                    }
                }
        });
        // Restricts key input to digits and the space.
        editNumber.setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
        editNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // The Next action opens the expiry picker instead of moving to a text field, and
                // hides the keyboard while the dialog is shown.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    datePickerDialog.show();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editNumber.getWindowToken(),
                            InputMethodManager.HIDE_IMPLICIT_ONLY);

                    handled = true;
                }
                return handled;
            }
        });
        // Groups the number in fours and updates the brand icon as the user types.
        editNumber.addTextChangedListener(new TextWatcher() {

            private final char space = ' ';

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The brand is recomputed from the whole text, spaces included, on every change.
                // Clearing the field skips this and leaves the icon as it was.
                if (s.length() > 0) {
                    CreditCard.CreditCardBrand creditCardBrand = CreditCard.getBrandFromFullNumber(String.valueOf(s));
                    switch (creditCardBrand) {
                        case MASTERCARD:
                        case VISA:
                            eduBrandImage.setImageResource(creditCardBrand.getResDrawable());
                            eduBrandImage.setVisibility(View.VISIBLE);
                            break;
                        case OTHERS:
                            // INVISIBLE hides the icon but keeps its space in the layout.
                            eduBrandImage.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Each group is four digits plus a space, so separators belong at lengths 5, 10
                // and 15. A trailing space at such a length is removed, e.g. deleting back to
                // '1234 ' leaves '1234'.
                if (s.length() > 0 && (s.length() % 5) == 0) {
                    final char c = s.charAt(s.length() - 1);
                    if (space == c) {
                        s.delete(s.length() - 1, s.length());
                    }
                }
                // Insert char where needed.
                if (s.length() > 0 && (s.length() % 5) == 0) {
                    char c = s.charAt(s.length() - 1);
                    // Only if its a digit where there should be a space we insert a space
                    if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(space)).length <= 3) {
                        s.insert(s.length() - 1, String.valueOf(space));
                    }
                }
            }
        });
        // The CVV accepts up to three digits only; unlike the number field, spaces are dropped
        // too.
        editCvv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (!StringUtils.isNumeric(source)) {
                            StringBuilder sB = new StringBuilder();
                            for (int counter = start; counter < end; counter++) {
                                if (Character.isDigit(source.charAt(counter)))
                                    sB.append(source.charAt(counter));
                            }
                            return sB.toString();
                        }
                        return null;
                    }
                }
        });
        editCvv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Send saves only when validation returns true. The action counts as handled
                // either way, so the default send behavior does not run.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!validateAndEnableButton()) {

                    } else {
                        saveCreditCard();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        getSupportActionBar().setTitle(R.string.edu_title_add_credit_card);

        // Order matters: initEditValid reads currentValidSelected, which initCurrentValid creates.
        initCurrentValid();
        initEditValid();


        editCvv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reaching three digits toggles the soft keyboard and, if every field is filled,
                // saves right away without the button.
                if (s.toString().length() == 3) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    if (!validateAndEnableButton()) {

                    } else {
                        saveCreditCard();
                    }
                }
            }
        });

        header.setText(R.string.edu_add_credit_card_header);
        btnSave.setText(R.string.edu_add_credit_card_save);
    }

    /**
     * Checks name, number, date and CVV in that order and stops at the first empty one: its
     * validated value is nulled and save is disabled, while fields after it keep whatever
     * validated value they held. Returns true whenever all four are non-empty, even offline; only
     * the button's enabled state depends on the network.
     */
    @Override
    public boolean validateAndEnableButton() {

        boolean active = false;

        //Check if has name filled
        if (StringUtils.isEmpty(editName.getText().toString())) {
            validatedName = null;
            btnSave.setEnabled(false);
        } else {
            validatedName = editName.getText().toString();
            //Check if has number
            if (StringUtils.isEmpty(editNumber.getText().toString())) {
                validatedNumber = null;
                btnSave.setEnabled(false);
            } else {
                validatedNumber = editNumber.getText().toString();
                //Check if has date
                if (StringUtils.isEmpty(editDate.getText().toString())) {
                    validatedDate = null;
                    btnSave.setEnabled(false);
                } else {
                    validatedDate = editDate.getText().toString();
                    //Check cvv
                    if (StringUtils.isEmpty(editCvv.getText().toString())) {
                        validatedCvv = null;
                        btnSave.setEnabled(false);
                    } else {
                        validatedCvv = editCvv.getText().toString();
                        active = true;
                        //Check internet connection
                        if (NetworkUtils.isNetworkAvaliable(context)) {
                            btnSave.setEnabled(true);
                        } else {
                            btnSave.setEnabled(false);
                        }
                    }
                }
            }
        }

        return active;
    }

    /**
     * Sends the entered card to the server. The indeterminate progress dialog is stored in the
     * shared progress field so that either callback can dismiss it.
     */
    public void actionSave() {
        progress = ProgressDialog.show(this, getString(R.string.edu_dialog_wait), getString(R.string.edu_add_credit_card_alert_wait_dialog), true);
        // The card number goes out without the group spaces, and the brand is derived from those
        // digits.
        String number = StringUtils.remove(editNumber.getText().toString(), " ");

        String brand = CreditCard.getBrandFromFullNumber(number).getServerName();
        // Expects date text shaped like 'MM / yyyy'. Splitting on '/' and trimming gives the month
        // and year, e.g. ' 07 ' becomes 7; toInt turns a non-numeric part into 0.
        int expirationMonth = NumberUtils.toInt(StringUtils.trim(editDate.getText().toString().split("/")[0]));
        int expirationYear = NumberUtils.toInt(StringUtils.trim(editDate.getText().toString().split("/")[1]));
        String holderName = editName.getText().toString();
        String cvv = editCvv.getText().toString();
        CreditCard creditCard = CreditCard.getRegisterObject(holderName, number, brand, cvv, expirationMonth, expirationYear);

        // A successful response is held one second before it reaches the callbacks. They run on
        // the main thread because they touch dialogs and views.
        MyApplication.getServerAPI().registerCreditCard(creditCard)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CreditCard>() {
                    @Override
                    public void call(final CreditCard response) {
                        MyApplication.trackMixpanel(MixpannelTracker.CREDITCARD_ADD_SUCCESS);
                        progress.dismiss();
                        // The card returned by the server is stored, and its id goes back to the
                        // caller as the result. The screen finishes only when the success dialog
                        // is confirmed.
                        CreditCardUtil.addCreditCard(context, response);
                        Intent intent = new Intent();
                        intent.putExtra(MyCreditCardActivity.PREF_CREDIT_CARD_ID, response.getId());
                        setResult(Activity.RESULT_OK, intent);
                        showSuccessDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MyApplication.trackMixpanel(MixpannelTracker.CREDITCARD_ADD_ERROR);
                        progress.dismiss();
                        showErrorDialog(throwable.getMessage());
                    }
                });
    }

    public void initCurrentValid() {
        // Starts the expiry selection at the current date and time.
        currentValidSelected = Calendar.getInstance();
    }

    private void initEditValid() {

        // The day is pinned to 1, so the picker opens on the first of the current month.
        currentValidSelected.set(Calendar.DAY_OF_MONTH, 1);
        datePickerDialog = new BGCDatePickerDialog(this, new MyDatePickerDialog.OnDateSetListener() {

            // when dialog box is closed, below method will be called.
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                currentValidSelected.set(Calendar.YEAR, year);
                // MONTH is zero-based like monthOfYear, and 'MM' prints it one-based, e.g.
                // monthOfYear 0 shows as '01'.
                currentValidSelected.set(Calendar.MONTH, monthOfYear);
                currentValidSelected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("MM / yyyy");
                eduEditValid.setText(sdf.format(currentValidSelected.getTime()));

                // requestFocus returns true only when focus actually moved to the CVV field; the
                // keyboard is then forced visible for typing it.
                if (eduEditCvv.getmEditText().requestFocus()) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

                // Re-validates, so picking the last missing value can enable save.
                validateAndEnableButton();
            }
        }, currentValidSelected.get(Calendar.YEAR), currentValidSelected
                .get(Calendar.MONTH), currentValidSelected.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setTitle(R.string.edu_credit_card_picker_title);

        // Tapping the expiry field opens the same dialog instance built above.
        eduEditValid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
    }

    public void showSuccessDialog() {
        // Runs on the UI thread whatever thread calls it. OK finishes the activity, which delivers
        // the RESULT_OK set in actionSave.
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(AddCreditCardActivity.this)
                        .setTitle(R.string.edu_dialog_success)
                        .setMessage(R.string.edu_add_credit_card_alert_success_dialog)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
            }
        });
    }

    private void showErrorDialog(final String erroMsg) {
        runOnUiThread(new Runnable() {
            public void run() {
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.edu_add_credit_card_alert_error_dialog));
                // The server's message is appended only when MyApplication.DEBUG is true;
                // otherwise only the generic error text is shown.
                if (MyApplication.DEBUG) {
                    sb.append(" #:");
                    sb.append(erroMsg);
                }
                new AlertDialog.Builder(AddCreditCardActivity.this)
                        .setTitle(R.string.edu_dialog_error)
                        .setMessage(sb.toString())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    /**
     * Also called directly by the CVV send action and the CVV watcher once validation returns
     * true.
     */
    @OnClick(R.id.edu_credit_card_save)
    public void saveCreditCard(){
        actionSave();
    }

    @Override
    public void onBackPressed(){
        // Leaving with back records the abandonment and sets RESULT_CANCELED before the default
        // handling finishes the activity.
        MyApplication.trackMixpanel(MixpannelTracker.CREDITCARD_ADD_DESISTENCE);
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @OnClick({R.id.edu_credit_card_scanner})
    public void scanner(){
        // Opens the card.io scanner with its logo and action bar icon hidden and its guide tinted
        // with the app's translucent primary color. The result comes back in onActivityResult.
        Intent scanIntent = new Intent(this, CardIOActivity.class);

        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_USE_PAYPAL_ACTIONBAR_ICON, false);
        scanIntent.putExtra(
                CardIOActivity.EXTRA_GUIDE_COLOR,
                getResources().getColor(R.color.edu_colorPrimary30Trans)
        );

        startActivityForResult(scanIntent, SCAN_CREDIT_CARD_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked: any returned intent with a scan result fills the number field
        // with the scanner's formatted number.
        if (requestCode == SCAN_CREDIT_CARD_REQUEST && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            io.card.payment.CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            eduEditNumber.setText(scanResult.getFormattedCardNumber());
        }
    }
}
