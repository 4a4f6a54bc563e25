/*
 * Shows one stored credit card read-only and lets the user delete it. When no card id is given, it
 * first runs the add-card screen and then shows the card that screen returns. The card id travels
 * under PREF_CREDIT_CARD_ID in the starting intent, in saved state and in the add screen's result,
 * and each path ends in initLayout, which fills the masked fields. Removal goes from a confirm
 * dialog to removeCreditCard and a server call, then clears the local copy, sets RESULT_OK and
 * shows a success dialog whose OK closes the screen. RESULT_OK is also set after a card is added
 * so the caller can refresh, and a cancelled add finishes with RESULT_CANCELED.
 */
package br.com.calvaria.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import br.com.calvaria.MixpannelTracker;
import br.com.calvaria.R;
import br.com.calvaria.application.MyApplication;
import br.com.calvaria.model.CreditCard;
import br.com.calvaria.network.EduBaseRequest;
import br.com.calvaria.utils.CreditCardUtil;
import br.com.calvaria.utils.NetworkUtils;

import butterknife.InjectView;
import butterknife.OnClick;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MyCreditCardActivity extends CreditCardActivity {

    /**
     * Extra key for the card id, shared by the starting intent, onSaveInstanceState and the result
     * data of AddCreditCardActivity.
     */
    public static final String PREF_CREDIT_CARD_ID = "PREF_CREDIT_CARD_ID";
    /**
     * Request code for the add-card screen, matched in onActivityResult.
     */
    public static final int REGISTRY_CREDIT_CARD_REQUEST = 3456;

    @InjectView(R.id.edu_credit_card_remove)
    Button btnRemove;

    /**
     * The card on screen, set in onCreate or onActivityResult before initLayout runs; its id is
     * what removal sends and what saved state keeps.
     */
    CreditCard selectedCreditCard;
    /**
     * The removal in flight, if any; dropped at onDestroy so its callbacks never reach a
     * destroyed screen.
     */
    Subscription removeSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.edu_title_my_credit_card);
        // The inherited form becomes a read-only view: every field is disabled, the scanner is
        // hidden and the remove button is shown.
        btnRemove.setVisibility(View.VISIBLE);
        editName.setEnabled(false);
        editNumber.setEnabled(false);
        editDate.setEnabled(false);
        editCvv.setEnabled(false);
        btnScanner.setVisibility(View.GONE);
        header.setText(R.string.edu_my_credit_card_header);

        // A re-created screen reads the card it showed from its saved state.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        // All three checks must pass before the id is read: a card is stored, extras exist, and
        // the key is present. Otherwise the add-card flow starts instead, unless this is a
        // re-creation while it runs, whose result still arrives in onActivityResult.
        if (CreditCardUtil.hasCreditCard(context) && bundle != null && bundle.containsKey(PREF_CREDIT_CARD_ID)) {
            String creditCardId = bundle.getString(PREF_CREDIT_CARD_ID);
            selectedCreditCard = CreditCardUtil.getCreditCard(context, creditCardId);
            initLayout();
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent(context, AddCreditCardActivity.class), REGISTRY_CREDIT_CARD_REQUEST);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while the add screen is still open, so a re-created screen takes
        // neither branch in onCreate and waits for that result.
        if (selectedCreditCard != null) {
            outState.putString(PREF_CREDIT_CARD_ID, selectedCreditCard.getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (removeSubscription != null) {
            removeSubscription.unsubscribe();
        }
    }

    private void initLayout() {
        // Name, expiry and CVV always show fixed masks; only the number comes from the stored
        // card.
        eduEditName.setText("******* * *******");

        eduEditNumber.setText(selectedCreditCard.getNumber());

        eduEditValid.setText("**/****");

        eduEditCvv.setText("***");

        // Visa and Mastercard show their brand drawable, while OTHERS hides the icon with
        // INVISIBLE, which keeps its space in the layout.
        switch (selectedCreditCard.getBrand()) {
            case VISA:
            case MASTERCARD:
                eduBrandImage.setImageResource(selectedCreditCard.getBrand().getResDrawable());
                eduBrandImage.setVisibility(View.VISIBLE);
                break;
            case OTHERS:
                eduBrandImage.setVisibility(View.INVISIBLE);
                break;
        }

        // Removal needs the server, so without a network at the time the layout is filled the
        // button is disabled.
        if (!NetworkUtils.isNetworkAvaliable(context)) {
            btnRemove.setEnabled(false);
        }
    }

    /**
     * Always reports the form valid, since every field here is read-only.
     */
    @Override
    public boolean validateAndEnableButton() {
        return (true);
    }

    @OnClick(R.id.edu_credit_card_remove)
    public void actionRemove() {
        // The tap is tracked before confirmation; only the positive button tracks the confirm
        // event and starts removal.
        MyApplication.trackMixpanel(MixpannelTracker.CREDITCARD_REMOVE);
        new AlertDialog.Builder(this)
                .setTitle(R.string.edu_my_credit_card_alert_remove_title)
                .setMessage(R.string.edu_my_credit_card_alert_remove_content)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyApplication.trackMixpanel(MixpannelTracker.CREDITCARD_REMOVE_CONFIRM);
                        dialog.dismiss();
                        removeCreditCard();
                    }
                })
                .show();
    }

    private void removeCreditCard() {
        // progress is the inherited dialog field; it is indeterminate and is dismissed in both
        // result callbacks.
        progress = ProgressDialog.show(this, getString(R.string.edu_dialog_wait),
                getString(R.string.edu_my_credit_card_alert_wait_dialog), true);

        // The server's reply is delayed one second and handled on the main thread. The
        // subscription is kept so onDestroy can drop it.
        removeSubscription = MyApplication.getServerAPI().removeCreditCard(selectedCreditCard.getId())
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EduBaseRequest>() {
                               @Override
                               public void call(EduBaseRequest response) {
                                   progress.dismiss();
                                   // The local copy goes only after the server succeeds, and
                                   // RESULT_OK lets a caller such as PaymentActivity rebuild its
                                   // card menu.
                                   CreditCardUtil.clearCreditCard(context, selectedCreditCard.getId());
                                   setResult(Activity.RESULT_OK);
                                   showSuccessDialog();
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                progress.dismiss();
                                // On error the card stays stored and the screen stays open.
                                showErrorDialog(throwable.getMessage());
                            }
                        });
    }

    public void showSuccessDialog() {
        // runOnUiThread runs the block at once when already on the main thread, as it is after
        // observeOn.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(MyCreditCardActivity.this)
                        .setTitle(R.string.edu_dialog_success)
                        .setMessage(R.string.edu_my_credit_card_alert_success_dialog)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Closing here hands the RESULT_OK set during removal back to the
                                // caller.
                                MyCreditCardActivity.this.finish();
                            }
                        })
                        .show();
            }
        });

    }

    private void showErrorDialog(final String erroMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();

                sb.append(getString(R.string.edu_my_credit_card_alert_error_dialog));
                // Debug builds append the throwable's message: a message "timeout" yields the
                // generic text followed by " #:timeout", and a null message appends "null".
                if (MyApplication.DEBUG) {
                    sb.append(" #:");
                    sb.append(erroMsg);
                }
                new AlertDialog.Builder(MyCreditCardActivity.this)
                        .setTitle(R.string.edu_dialog_error)
                        .setMessage(sb.toString())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REGISTRY_CREDIT_CARD_REQUEST) {
            if (resultCode == RESULT_OK) {
                // A successful add must return the new card's id under PREF_CREDIT_CARD_ID in the
                // result extras.
                String creditCardId = data.getExtras().getString(PREF_CREDIT_CARD_ID);
                selectedCreditCard = CreditCardUtil.getCreditCard(context, creditCardId);
                setResult(Activity.RESULT_OK);
                initLayout();
            } else {
                // Leaving the add screen without a card closes this one too, so it never stays
                // open with no card to show.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }
}
