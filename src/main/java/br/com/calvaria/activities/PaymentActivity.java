/*
 * Lists the active student's payments and offers the stored credit cards through the options menu.
 * A presenter created in getPaymentsService reports through onSuccess or onError, and a non-empty
 * list is bound to a PaymentAdapter whose click callback opens the payment detail screen.
 * onCreateOptionsMenu rebuilds the menu from CreditCardUtil each time it runs, with one entry per
 * card up to four. Choosing a card or the add entry opens MyCreditCardActivity. A RESULT_OK from
 * the card screen rebuilds the menu, and one from the detail screen reloads the payments.
 */
package br.com.calvaria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import br.com.calvaria.MixpannelTracker;
import br.com.calvaria.R;
import br.com.calvaria.adapters.PaymentAdapter;
import br.com.calvaria.application.MyApplication;
import br.com.calvaria.interfaces.EduBaseSceen;
import br.com.calvaria.model.CreditCard;
import br.com.calvaria.model.Payment;
import br.com.calvaria.presenters.PaymentPresenter;
import br.com.calvaria.utils.CreditCardUtil;
import br.com.calvaria.utils.StudentUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.samples.apps.iosched.util.UIUtils;

import java.util.ArrayList;

public class PaymentActivity extends BaseActivity implements EduBaseSceen<ArrayList<Payment>>, PaymentAdapter.Callback {


    /**
     * Cap on card entries; it must not exceed the length of MENU_KEY_VALUE, which supplies one id
     * per entry.
     */
    private final int MAX_CREDIT_CARDS = 4;
    private static final int MENU_FIRST_CREDIT_CARD = 10;
    private static final int MENU_SECOND_CREDIT_CARD = 11;
    private static final int MENU_THIRD_CREDIT_CARD = 12;
    private static final int MENU_FOURTH_CREDIT_CARD = 13;
    /**
     * The entry at position i gets MENU_KEY_VALUE[i], and onOptionsItemSelected maps ids 10 to 13
     * back to creditCards indexes 0 to 3.
     */
    private static final int[] MENU_KEY_VALUE = new int[]{MENU_FIRST_CREDIT_CARD, MENU_SECOND_CREDIT_CARD, MENU_THIRD_CREDIT_CARD, MENU_FOURTH_CREDIT_CARD};
    private static final int MENU_ADD_CREDIT_CARD = 14;

    public static final int REQUEST_CREDIT_CARD = 3488;
    public static final int REQUEST_PAYMENT = 3489;

    @InjectView(R.id.edu_inner_content)
    RecyclerView recyclerView;

    private PaymentPresenter presenter;

    private ArrayList<Payment> payments;
    private ArrayList<CreditCard> creditCards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);

        getSupportActionBar().setTitle(R.string.edu_title_payment);

        getPaymentsService();

        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_payment;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Reloaded on each menu build, so the indexes used in onOptionsItemSelected refer to the
        // list shown.
        creditCards = CreditCardUtil.getCreditCards(context);

        getMenuInflater().inflate(R.menu.payment_menu, menu);

        if (CreditCardUtil.hasCreditCard(context)) {

            // With 2 stored cards, maxLengh is 2, so ids 10 and 11 are added, plus the add entry
            // since 2 is below 4. With 4 or more cards only the first four are listed and there is
            // no add entry.
            final int maxLengh = Math.min(creditCards.size(), MAX_CREDIT_CARDS);
            SubMenu subMenu;

            for (int i = 0; i < maxLengh; i++) {
                // Entries go into the submenu of the first item of the inflated menu, labelled
                // with the card number and the brand icon.
                subMenu = menu.getItem(0).getSubMenu().addSubMenu(Menu.NONE, MENU_KEY_VALUE[i], Menu.NONE, creditCards.get(i).getNumber());
                subMenu.setIcon(creditCards.get(i).getBrand().getResDrawable());
            }

            if (maxLengh < MAX_CREDIT_CARDS) {
                menu.getItem(0).getSubMenu().addSubMenu(Menu.NONE, MENU_ADD_CREDIT_CARD, Menu.NONE, R.string.edu_payment_menu_add_card)
                        .setIcon(R.drawable.edu_ic_plus_white);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_PAYMENT;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every selection is tracked, whatever item it is.
        MyApplication.trackMixpanel(MixpannelTracker.PAYMENT_CREDIT_CARD);

        Intent intent = new Intent(context, MyCreditCardActivity.class);
        boolean handled = false;

        switch (item.getItemId()) {
            case MENU_FIRST_CREDIT_CARD:
                intent.putExtra(MyCreditCardActivity.PREF_CREDIT_CARD_ID, creditCards.get(0).getId());
                startActivityForResult(intent, REQUEST_CREDIT_CARD);
                handled = true;
                break;
            case MENU_SECOND_CREDIT_CARD:
                intent.putExtra(MyCreditCardActivity.PREF_CREDIT_CARD_ID, creditCards.get(1).getId());
                startActivityForResult(intent, REQUEST_CREDIT_CARD);
                handled = true;
                break;
            case MENU_THIRD_CREDIT_CARD:
                intent.putExtra(MyCreditCardActivity.PREF_CREDIT_CARD_ID, creditCards.get(2).getId());
                startActivityForResult(intent, REQUEST_CREDIT_CARD);
                handled = true;
                break;
            case MENU_FOURTH_CREDIT_CARD:
                intent.putExtra(MyCreditCardActivity.PREF_CREDIT_CARD_ID, creditCards.get(3).getId());
                startActivityForResult(intent, REQUEST_CREDIT_CARD);
                handled = true;
                break;
            // With no id extra, MyCreditCardActivity starts the add-card flow itself.
            case MENU_ADD_CREDIT_CARD:
                startActivityForResult(intent, REQUEST_CREDIT_CARD);
                handled = true;
                break;
            case R.id.action_card:
                // This item opens the card screen only when no card is stored; with cards it is
                // still reported as handled.
                if (!CreditCardUtil.hasCreditCard(context)) {
                    startActivityForResult(intent, REQUEST_CREDIT_CARD);
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the screen from the presenter; the presenter is dropped only when the activity
        // is finishing.
        presenter.onTakeView(null);
        if (isFinishing()) {
            presenter = null;
        }
    }

    private void initContent() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // This activity is passed as the callback, so row clicks arrive in onPaymentClicked.
        recyclerView.setAdapter(new PaymentAdapter(this, payments, this));
    }

    @Override
    public void onSuccess(ArrayList<Payment> items) {
        payments = items;

        // A null or empty list shows the empty message and leaves the recycler unset.
        if (UIUtils.isListEmpty(payments)) {
            showEmpty(R.string.edu_empty_payments);
        } else {
            initContent();
            showContent();
        }
    }

    public void getPaymentsService() {

        // Each call replaces the presenter with a new one for the active student and binds it to
        // this screen. It runs in onCreate and again after a payment detail returns RESULT_OK.
        presenter = new PaymentPresenter(StudentUtils.getActiveStudentId(context));
        presenter.onTakeView(this);
        showLoading();

    }


    @Override
    public void onError(Throwable throwable) {
        showError(throwable.getMessage(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                presenter.getItems();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CREDIT_CARD) {
            if (resultCode == RESULT_OK) {
                // Rebuilds the menu through onCreateOptionsMenu, which rereads the stored cards
                // after one was added or removed.
                invalidateOptionsMenu();
            }
        } else if (requestCode == REQUEST_PAYMENT) {
            if (resultCode == RESULT_OK) {
                getPaymentsService();
            }
        }
    }

    @Override
    public void onPaymentClicked(Payment payment) {
        MyApplication.trackMixpanel(MixpannelTracker.PAYMENT_CLICK);

        Intent intent = new Intent(context, PaymentDetailActivity.class);
        intent.putExtra(PaymentDetailActivity.EXTRA_PAYMENET_ID, payment.getId());
        // The detail screen's RESULT_OK reloads the list in onActivityResult.
        startActivityForResult(intent, PaymentActivity.REQUEST_PAYMENT);
    }
}
