/*
 * Shows one payment's details and lets the user copy its boleto barcode or pay it with a stored
 * credit card. onCreate reads the payment id from the intent, hands the screen to a presenter and
 * shows loading. The presenter answers through onSuccess, which stores the PaymentDetail and fills
 * the views, or through onError, which offers a retry. The pay button leads to
 * checkCreditCardPayment, which opens card registration (coming back through onActivityResult) or
 * a confirm dialog whose card choice lands in selectedCreditCard. makePayment then calls the
 * server and closes the screen from its success or error dialog. The pay and copy actions read
 * paymentDetail, so they rely on onSuccess having run.
 */
package br.com.calvaria.activities;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calvaria.MixpannelTracker;
import br.com.calvaria.R;
import br.com.calvaria.application.MyApplication;
import br.com.calvaria.interfaces.EduBaseSceen;
import br.com.calvaria.model.CreditCard;
import br.com.calvaria.model.Payment;
import br.com.calvaria.model.PaymentDetail;
import br.com.calvaria.network.EduBaseRequest;
import br.com.calvaria.presenters.PaymentDetailPresenter;
import br.com.calvaria.utils.CreditCardUtil;
import br.com.calvaria.utils.ViewUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements EduBaseSceen so the presenter can deliver the loaded PaymentDetail or a failure to
 * this screen.
 */
public class PaymentDetailActivity extends BaseActivity implements EduBaseSceen<PaymentDetail> {

    @InjectView(R.id.edu_payment_detail_title)
    TextView title;
    @InjectView(R.id.edu_payment_detail_student)
    TextView student;
    @InjectView(R.id.edu_payment_detail_date)
    TextView date;
    @InjectView(R.id.edu_payment_detail_status)
    TextView status;
    @InjectView(R.id.edu_payment_detail_itens)
    LinearLayout itens;
    @InjectView(R.id.edu_payment_detail_total)
    TextView total;

    /**
     * Container of the boleto barcode: initContent hides it unless a boleto is available, and a
     * long press on it copies the code.
     */
    @InjectView(R.id.edu_payment_detail_box)
    View barcodeBox;
    @InjectView(R.id.edu_payment_detail_barcode)
    TextView barcode;
    @InjectView(R.id.edu_payment_detail_btn_pay)
    Button btnPayCreditCard;

    /**
     * Request codes for child screens; onActivityResult reacts only to
     * REGISTRY_CREDIT_CARD_REQUEST.
     */
    public static final int REGISTRY_CREDIT_CARD_REQUEST = 1234;
    public static final int CHANGE_CREDIT_CARD_REQUEST = 2345;

    /**
     * Intent extra key under which the launching screen passes the payment id.
     */
    public static final String EXTRA_PAYMENET_ID = "paymentId";


    String paymentId;
    PaymentDetail paymentDetail;

    private PaymentDetailPresenter presenter;

    /**
     * Reloaded from CreditCardUtil each time the pay flow starts.
     */
    private ArrayList<CreditCard> creditCards;
    /**
     * The card makePayment charges; it starts as the first stored card and changes when another
     * row in the confirm dialog is tapped.
     */
    private CreditCard selectedCreditCard;
    /**
     * The row currently highlighted in the confirm dialog, used to clear its border when another
     * row is chosen.
     */
    private View selectedCreditCardView;
    /**
     * The payment in flight, if any; dropped at onDestroy so its callbacks never reach a
     * destroyed screen.
     */
    private Subscription paySubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        getSupportActionBar().setTitle(R.string.edu_title_payment_detail);
        // The launching intent must carry extras holding EXTRA_PAYMENET_ID; getExtras() is
        // dereferenced without a check.
        paymentId = getIntent().getExtras().getString(EXTRA_PAYMENET_ID);
        // The presenter is created only when absent and is bound to this payment id at
        // construction.
        if (presenter == null) {
            presenter = new PaymentDetailPresenter(paymentId);
        }
        // After this, the presenter reports back through onSuccess or onError; the loading state
        // stays up until one of them replaces it.
        presenter.onTakeView(this);
        showLoading();
    }

    /**
     * Fills every view from paymentDetail, so it must run only after onSuccess has stored it.
     */
    private void initContent() {
        title.setText(paymentDetail.getName());
        student.setText("Aluno: " + paymentDetail.getStudentName());
        date.setText(context.getResources().getString(R.string.edu_payment_detail_valid_date, paymentDetail.getDueDateFormatted()));
        status.setText(paymentDetail.getPaymentType().getText());
        status.setTextColor(getResources().getColor(paymentDetail.getPaymentType().getColorRes()));
        total.setText(paymentDetail.getTotalAmountFormatted());

        // With no items the item list is hidden; otherwise one row per item is appended.
        if (paymentDetail.getItems().isEmpty()) {
            itens.setVisibility(View.GONE);
        } else {
            for (PaymentDetail.PaymentDetailItem item : paymentDetail.getItems()) {
                // Inflated with itens as parent so the row gets its layout params, but not
                // attached, since addView below attaches it.
                View view = getLayoutInflater().inflate(R.layout.item_payment_detail, itens, false);
                TextView itemTitle = (TextView) view.findViewById(R.id.edu_payment_detail_item_title);
                TextView itemValue = (TextView) view.findViewById(R.id.edu_payment_detail_item_value);
                TextView itemSignal = (TextView) view.findViewById(R.id.edu_payment_detail_item_signal);
                itemTitle.setText(item.getName());
                itemValue.setText(item.getTotalAmountFormatted());
                // isSum chooses the sign shown beside the amount: [+] when true, [-] when false.
                if (item.isSum()) {
                    itemSignal.setText("[+]");
                } else {
                    itemSignal.setText("[-]");
                }

                itens.addView(view);
            }
        }

        // A paid payment keeps the button but disabled; whether it is shown depends only on
        // isCreditCardEnabled below, so a paid payment with cards enabled shows a disabled button.
        if (paymentDetail.getPaymentType() == Payment.PaymentType.PAID) {
            btnPayCreditCard.setEnabled(false);
        } else {
            btnPayCreditCard.setEnabled(true);
        }

        if(paymentDetail.isCreditCardEnabled()){
            btnPayCreditCard.setVisibility(View.VISIBLE);
        }else{
            btnPayCreditCard.setVisibility(View.GONE);
        }

        // With one argument, StringUtils.isNoneEmpty is false for a null or empty boleto, so the
        // box appears only when boleto payment is enabled and a code exists.
        if(paymentDetail.isBoletoEnabled() && StringUtils.isNoneEmpty(paymentDetail.getBoleto())){
            barcodeBox.setVisibility(View.VISIBLE);
            barcode.setText(paymentDetail.getBoleto());
        }else{
            barcodeBox.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_payment_detail;
    }

    /**
     * Entered from the pay button and again after card registration returns RESULT_OK.
     */
    @OnClick(R.id.edu_payment_detail_btn_pay)
    public void checkCreditCardPayment() {
        MyApplication.trackMixpanel(MixpannelTracker.PAYMENTDETAIL_PAY);
        if (CreditCardUtil.hasCreditCard(context)) {
            creditCards = CreditCardUtil.getCreditCards(context);
            // Preselecting index 0 on every entry means a choice made in an earlier, cancelled
            // dialog is not kept.
            selectedCreditCard = creditCards.get(0);
            showConfirmPaymentDialog();
        } else {
            showRegistryCardDialog();
        }
    }

    /**
     * Copies the boleto with spaces removed, e.g. "1234 5678" becomes "12345678", and returns true
     * so the long press counts as handled.
     */
    @OnLongClick(R.id.edu_payment_detail_box)
    public boolean copyBarCode(){
        String barcodeToCopy = paymentDetail.getBoleto().replace(" ", "");
        // Before Honeycomb ClipData does not exist, so the older android.text.ClipboardManager and
        // its setText are used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(barcodeToCopy);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label", barcodeToCopy);
            clipboard.setPrimaryClip(clip);
        }
        _releaseToast(R.string.edu_payment_detail_copy);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful registration restarts the pay flow, which now finds the new card; a
        // cancelled registration or any other request code does nothing.
        if (requestCode == REGISTRY_CREDIT_CARD_REQUEST && resultCode == RESULT_OK) {
            checkCreditCardPayment();
        }
    }

    /**
     * Offers to open AddCreditCardActivity for a result; runOnUiThread runs the body at once when
     * already on the main thread.
     */
    private void showRegistryCardDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new AlertDialog.Builder(PaymentDetailActivity.this)
                        .setTitle(R.string.edu_payment_detail_alert_registry_title_dialog)
                        .setMessage(R.string.edu_payment_detail_alert_registry_dialog)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.edu_dialog_registry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivityForResult(new Intent(context, AddCreditCardActivity.class), REGISTRY_CREDIT_CARD_REQUEST);
                            }
                        })
                        .show();

            }
        });

    }

    /**
     * Shows the brand icon for MASTERCARD and VISA. OTHERS hides the icon with INVISIBLE, so the
     * row keeps its spacing. The label is always the card number in parentheses.
     */
    private void populateDialogItem(View itemLayout, CreditCard creditCard) {
        // Stays empty only for a brand outside the three handled cases, leaving the label blank.
        String name = "";
        switch (creditCard.getBrand()) {
            case MASTERCARD:
            case VISA:
                ImageView imageView = (ImageView) itemLayout.findViewById(R.id.edu_dialog_payment_image_credit_card);
                imageView.setImageResource(creditCard.getBrand().getResDrawable());
                name = "(" + creditCard.getNumber() + ")";
                break;
            case OTHERS:
                itemLayout.findViewById(R.id.edu_dialog_payment_image_credit_card).setVisibility(View.INVISIBLE);
                name = "(" + creditCard.getNumber() + ")";
                break;
        }
        TextView creditCardName = (TextView) itemLayout.findViewById(R.id.edu_dialog_payment_credit_card);
        creditCardName.setText(name);
    }

    /**
     * Tapping the already highlighted row does nothing; otherwise the old row loses its
     * background, the card mapped to the tapped row becomes selectedCreditCard, and that row gets
     * a blue border with its padding kept.
     */
    private void selectItemDialog(View selectedView, HashMap<View, CreditCard> map) {
        if (selectedCreditCardView != selectedView) {
            if (selectedCreditCardView != null) {
                selectedCreditCardView.setBackgroundColor(Color.TRANSPARENT);
            }

            selectedCreditCard = map.get(selectedView);
            selectedCreditCardView = selectedView;
            ViewUtils.setViewBackgroundWithoutResettingPadding(selectedView, R.drawable.edu_border_blue);
        }
    }

    /**
     * Builds the confirm dialog: one fixed row when there is a single card, or one clickable row
     * per card otherwise, plus the total amount.
     */
    private void showConfirmPaymentDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View viewDialog = getLayoutInflater().inflate(R.layout.edu_dialog_payment_confirm, null);
                ViewGroup viewGroup = (ViewGroup) viewDialog.findViewById(R.id.edu_dialog_payment_items);

                // With a single card the row is not clickable, so selectedCreditCard stays the
                // first card set by checkCreditCardPayment.
                if (creditCards.size() == 1) {
                    View viewItemDialog = getLayoutInflater().inflate(R.layout.edu_dialog_payment_confirm_unique_item, null);
                    populateDialogItem(viewItemDialog, creditCards.get(0));
                    viewGroup.addView(viewItemDialog);
                } else {
                    // Maps each row to its card so a click can find which card was chosen.
                    final HashMap<View, CreditCard> mapCreditCard = new HashMap<>();

                    for (CreditCard creditCard : creditCards) {
                        final View viewItemDialog = getLayoutInflater().inflate(R.layout.edu_dialog_payment_confirm_item, viewGroup, false);
                        mapCreditCard.put(viewItemDialog, creditCard);
                        viewItemDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectItemDialog(v, mapCreditCard);
                            }
                        });

                        populateDialogItem(viewItemDialog, creditCard);
                        // Highlights the preselected card's row. selectedCreditCardView may still
                        // point to a row from an earlier dialog, so selectItemDialog sees this row
                        // as different and marks it.
                        if (selectedCreditCard == creditCard) {
                            selectItemDialog(viewItemDialog, mapCreditCard);
                        }
                        viewGroup.addView(viewItemDialog);
                    }
                }

                TextView value = (TextView) viewDialog.findViewById(R.id.edu_dialog_payment_value);
                value.setText("VALOR: " + paymentDetail.getTotalAmountFormatted());

                new AlertDialog.Builder(PaymentDetailActivity.this)
                        .setTitle(R.string.edu_payment_detail_alert_registry_title_dialog)
                        .setView(viewDialog)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyApplication.trackMixpanel(MixpannelTracker.PAYMENTDETAIL_CANCEL);
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.edu_dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyApplication.trackMixpanel(MixpannelTracker.PAYMENTDETAIL_CONFIRM);
                                dialog.dismiss();
                                // The dialog is dismissed before the payment starts, so only the
                                // progress dialog stays on screen.
                                makePayment();
                            }
                        })
                        .show();

            }
        });


    }

    /**
     * Shows a non-cancelable progress dialog, asks the server to pay this payment with the
     * selected card, and shows success or error when the response arrives.
     */
    private void makePayment() {
        final ProgressDialog progress = ProgressDialog.show(this,
                getString(R.string.edu_dialog_wait),
                getString(R.string.edu_payment_detail_alert_wiat_dialog), true);
        // The one-second delay holds back the response, and observeOn delivers the callbacks on
        // the main thread where they touch dialogs and views.
        paySubscription = MyApplication.getServerAPI().pay(paymentDetail.getId(), selectedCreditCard.getId())
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EduBaseRequest>() {
                    @Override
                    public void call(EduBaseRequest response) {
                        MyApplication.trackMixpanel(MixpannelTracker.PAYMENTDETAIL_PAY_SUCCESS);
                        progress.dismiss();
                        // The calling screen receives RESULT_OK once finish() runs from the
                        // success dialog.
                        setResult(RESULT_OK);
                        showSuccessPaymentDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MyApplication.trackMixpanel(MixpannelTracker.PAYMENTDETAIL_PAY_ERROR);
                        progress.dismiss();
                        // Both callbacks dismiss the progress dialog before showing their own
                        // dialog.
                        showErrorDialog(throwable.getMessage());
                    }
                });

    }

    /**
     * Pressing OK closes the screen, returning the result set in makePayment.
     */
    private void showSuccessPaymentDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new AlertDialog.Builder(PaymentDetailActivity.this)
                        .setTitle(R.string.edu_dialog_success)
                        .setMessage(R.string.edu_payment_detail_alert_success_dialog)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .show();

            }
        });

    }

    /**
     * The server's message is appended as " #:" plus the message only when MyApplication.DEBUG is
     * set; either way OK closes the screen without setting a result.
     */
    private void showErrorDialog(final String erroMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.edu_payment_detail_alert_error_dialog));
                if (MyApplication.DEBUG) {
                    sb.append(" #:");
                    sb.append(erroMsg);
                }

                new AlertDialog.Builder(PaymentDetailActivity.this)
                        .setTitle(R.string.edu_dialog_error)
                        .setMessage(sb.toString())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .show();

            }
        });

    }

    /**
     * Detaching stops the presenter, and unsubscribing the payment in flight, from calling into a
     * destroyed activity. The presenter reference is dropped only when the activity is finishing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no payment was started on this screen.
        if (paySubscription != null) {
            paySubscription.unsubscribe();
        }
        presenter.onTakeView(null);
        if (isFinishing()) {
            presenter = null;
        }
    }

    @Override
    public void onSuccess(PaymentDetail item) {
        // Stored before initContent, which reads it.
        this.paymentDetail = item;
        initContent();
        showContent();
    }

    @Override
    public void onError(Throwable throwable) {
        // Retry shows loading again and asks the presenter to reload; the outcome comes back
        // through onSuccess or onError.
        showError(throwable.getMessage(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                presenter.getItems();
            }
        });
    }
}
