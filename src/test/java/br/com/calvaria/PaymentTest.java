/*
 * Robolectric tests for the payment screens: the invoice list with its card menu, and the invoice
 * detail with its card choice, payment and error paths. Dialogs are driven through helpers.
 * dialogText reads the latest showing dialog's message, ok presses its positive button and drains
 * the main looper, and okAndWaitFor confirms, waits for a result dialog and dismisses it. detail
 * and waitForList build an activity and block until its content is visible. payAndGetCardRows taps
 * pay and returns the card rows of the dialog that follows. assertClosingLeavesLastDialog destroys
 * an activity mid-request and checks that no later dialog appears. Server state such as paid
 * invoices and Mixpanel events is read back from the inherited server.
 */
package br.com.calvaria;

import static br.com.calvaria.activities.MyCreditCardActivity.PREF_CREDIT_CARD_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.calvaria.activities.AddCreditCardActivity;
import br.com.calvaria.activities.MyCreditCardActivity;
import br.com.calvaria.activities.PaymentActivity;
import br.com.calvaria.activities.PaymentDetailActivity;
import br.com.calvaria.application.MyApplication;
import br.com.calvaria.model.CreditCard;
import br.com.calvaria.server.SchoolServer;
import br.com.calvaria.utils.CreditCardUtil;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PaymentTest extends AppTest {

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Falls back to an empty string when there is no dialog, it is hidden or it has no message
        // view. This lets the startsWith polling in okAndWaitFor run without null checks.
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    static void ok() {
        // button1 is the framework id of an AlertDialog's positive button. Idling afterwards runs
        // whatever the click posted to the main looper.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    static void okAndWaitFor(String message) {
        // The first ok confirms the action and the second dismisses the result dialog, which must
        // have appeared with a message starting with the given text.
        ok();
        waitFor(() -> dialogText().startsWith(message));
        ok();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the screen while its request is in flight; once answered, no dialog follows the last one. */
    static void assertClosingLeavesLastDialog(ActivityController<?> controller, BooleanSupplier answered) throws Exception {
        Dialog last = ShadowDialog.getLatestDialog();
        // Tears the activity down through pause, stop and destroy while the request is still out.
        controller.pause().stop().destroy();
        // answered tells when the server has handled the request. The 1.5 s sleep and the idle
        // then give any late callback time to reach the main looper before the check.
        waitFor(answered);
        Thread.sleep(1500);
        idle();
        // assertSame checks identity, so even an equal-looking new dialog fails the test.
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    private PaymentDetailActivity detail(Intent intent) {
        PaymentDetailActivity activity = Robolectric.buildActivity(PaymentDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.edu_inner_content).getVisibility() == View.VISIBLE);
        return activity;
    }

    private PaymentDetailActivity detail(String id) {
        return detail(new Intent(context(), PaymentDetailActivity.class).putExtra(PaymentDetailActivity.EXTRA_PAYMENET_ID, id));
    }

    private ViewGroup payAndGetCardRows(PaymentDetailActivity activity) {
        activity.findViewById(R.id.edu_payment_detail_btn_pay).performClick();
        idle();
        // The latest dialog is the one the pay button opened, and its items group holds one row
        // per offered card.
        return (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.edu_dialog_payment_items);
    }

    private static RecyclerView waitForList(PaymentActivity activity) {
        RecyclerView list = activity.findViewById(R.id.edu_inner_content);
        // Waits for more than two rows. The tests read child 1 as the open invoice and child 2 as
        // the paid one, and do not use child 0 as an invoice.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 2);
        return list;
    }

    private static Menu cardMenu(PaymentActivity activity) {
        idle();
        // Idles first so the menu rebuilt after a result is in place before the card submenu is
        // read.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_card).getSubMenu();
    }

    @Test
    public void invoiceListShowsRowsAndOpensDetail() {
        signIn(RELATIVE_PHONE);
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        RecyclerView list = waitForList(activity);
        View open = list.getChildAt(1);
        View paid = list.getChildAt(2);
        assertEquals("Mensalidade", text(open, R.id.edu_payment_item_name));
        // The expected due date is day 10 of the current month, formatted as day/month/year.
        assertEquals(LocalDate.now().withDayOfMonth(10).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(open, R.id.edu_payment_item_date));
        assertEquals("R$ 1.241,00", text(open, R.id.edu_payment_item_total));
        assertEquals("Em aberto", text(open, R.id.edu_payment_item_status));
        assertEquals("Paga", text(paid, R.id.edu_payment_item_status));
        assertEquals(activity.getColor(R.color.edu_payment_type_opened), ((TextView) open.findViewById(R.id.edu_payment_item_status)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.edu_payment_type_paid), ((TextView) paid.findViewById(R.id.edu_payment_item_status)).getCurrentTextColor());
        open.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the invoice id as an extra, here the open invoice f103.
        assertEquals("f103", next.getStringExtra(PaymentDetailActivity.EXTRA_PAYMENET_ID));
    }

    @Test
    public void listErrorRetriesWhenTapped() throws Exception {
        signIn(RELATIVE_PHONE);
        // Stopping the server makes the first list load fail and show the error view.
        server.stop();
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        View error = activity.findViewById(R.id.edu_inner_content_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // Restarting on the same port lets the app reach the new server at its old address. signIn
        // then runs again against it before the retry tap.
        server = SchoolServer.start(server.getPort());
        signIn(RELATIVE_PHONE);
        error.performClick();
        waitForList(activity);
    }

    @Test
    public void cardMenuListsUpToFourCardsAndAddEntry() {
        signIn(STUDENT_PHONE);
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // With no stored card, the card action opens MyCreditCardActivity without a card id extra,
        // which is the add path.
        menu.performIdentifierAction(R.id.action_card, 0);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreditCardActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(add.hasExtra(PREF_CREDIT_CARD_ID));

        CreditCardUtil.addCreditCard(context(), new CreditCard("k1", "PEDRO", "**** 5100", "Mastercard"));
        // Answering the add intent with RESULT_OK makes the list screen rebuild the card submenu
        // from the stored cards.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        Menu cards = cardMenu(activity);
        // One stored card plus the add entry gives two items, with the card first.
        assertEquals(2, cards.size());
        assertEquals("**** 5100", cards.getItem(0).getTitle().toString());
        // The card's Mastercard brand selects the master icon resource.
        assertEquals(R.drawable.edu_ic_master, shadowOf(cards.getItem(0).getIcon()).getCreatedFromResId());
        assertEquals(context().getString(R.string.edu_payment_menu_add_card), cards.getItem(1).getTitle().toString());
        menu.performIdentifierAction(cards.getItem(0).getItemId(), 0);
        // Picking a card item starts MyCreditCardActivity with that card's id.
        assertEquals("k1", shadowOf(activity).getNextStartedActivity().getStringExtra(PREF_CREDIT_CARD_ID));

        // Adds k2 to k5, so five cards are stored. The rebuilt submenu holds four items, and item
        // 3 is k4, which shows the cap of four entries.
        for (int i = 2; i <= 5; i++) {
            CreditCardUtil.addCreditCard(context(), new CreditCard("k" + i, "PEDRO", "**** 410" + i, "Visa"));
        }
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        cards = cardMenu(activity);
        assertEquals(4, cards.size());
        assertEquals("**** 4104", cards.getItem(3).getTitle().toString());
        menu.performIdentifierAction(cards.getItem(3).getItemId(), 0);
        assertEquals("k4", shadowOf(activity).getNextStartedActivity().getStringExtra(PREF_CREDIT_CARD_ID));
    }

    @Test
    public void detailShowsInvoiceAndCopiesBoleto() {
        signIn(RELATIVE_PHONE);
        PaymentDetailActivity activity = detail("f103");
        View screen = activity.findViewById(R.id.edu_inner_content);
        assertEquals("Mensalidade", text(screen, R.id.edu_payment_detail_title));
        assertEquals("Aluno: Ana Souza Lima", text(screen, R.id.edu_payment_detail_student));
        assertEquals("Em aberto", text(screen, R.id.edu_payment_detail_status));
        assertEquals("R$ 1.241,00", text(screen, R.id.edu_payment_detail_total));
        ViewGroup items = activity.findViewById(R.id.edu_payment_detail_itens);
        // Three children: the tests read child 1 as a charge marked [+] and child 2 as a discount
        // marked [-].
        assertEquals(3, items.getChildCount());
        assertEquals("[+]", text(items.getChildAt(1), R.id.edu_payment_detail_item_signal));
        assertEquals("R$ 120,00", text(items.getChildAt(1), R.id.edu_payment_detail_item_value));
        assertEquals("[-]", text(items.getChildAt(2), R.id.edu_payment_detail_item_signal));
        assertEquals("Desconto irmãos", text(items.getChildAt(2), R.id.edu_payment_detail_item_title));
        assertEquals("R$ 59,00", text(items.getChildAt(2), R.id.edu_payment_detail_item_value));
        assertTrue(activity.findViewById(R.id.edu_payment_detail_btn_pay).isEnabled());
        // performLongClick returns true when the box consumes the long click, which copies the
        // payment line to the clipboard.
        assertTrue(activity.findViewById(R.id.edu_payment_detail_box).performLongClick());
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("34191.7900101043.51004791020.150008700000112100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void payingWithTheOnlyCardReloadsListAsPaid() {
        signIn(RELATIVE_PHONE);
        PaymentActivity list = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        waitForList(list).getChildAt(1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        PaymentDetailActivity activity = detail(open);
        ViewGroup rows = payAndGetCardRows(activity);
        // Only one card is stored for this account, so the dialog offers a single row, masked in
        // full.
        assertEquals(1, rows.getChildCount());
        assertEquals("(**** **** **** 4242)", text(rows.getChildAt(0), R.id.edu_dialog_payment_credit_card));
        okAndWaitFor(activity.getString(R.string.edu_payment_detail_alert_success_dialog));
        assertTrue(activity.isFinishing());
        // A successful payment finishes the detail screen with RESULT_OK, and the server records
        // only f103 as paid.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("[f103]", server.getPaidInvoices().toString());

        // Handing RESULT_OK back to the list for the same intent triggers a reload, after which
        // row 1 must read Paga.
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
        waitFor(() -> "Paga".equals(text(((RecyclerView) list.findViewById(R.id.edu_inner_content)).getChildAt(1), R.id.edu_payment_item_status)));
    }

    @Test
    public void noCardOffersRegistrationThenConfirms() {
        signIn(STUDENT_PHONE);
        PaymentDetailActivity activity = detail("f302");
        activity.findViewById(R.id.edu_payment_detail_btn_pay).performClick();
        // Without a card, pay opens a registration prompt at once instead of the card dialog, and
        // confirming it starts AddCreditCardActivity.
        assertEquals(context().getString(R.string.edu_payment_detail_alert_registry_dialog), dialogText());
        ok();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCreditCardActivity.class.getName(), add.getComponent().getClassName());

        CreditCardUtil.addCreditCard(context(), new CreditCard("k1", "PEDRO", "**** 5100", "Mastercard"));
        // After the card is stored and the add result is delivered, idling brings up the card
        // dialog listing the new card.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        idle();
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.edu_dialog_payment_items);
        assertEquals("(**** 5100)", text(rows.getChildAt(0), R.id.edu_dialog_payment_credit_card));
    }

    @Test
    public void choosingAnotherCardPaysWithIt() {
        // A card stored before signIn appears as the first row and starts selected, marked by the
        // blue border resource.
        CreditCardUtil.addCreditCard(context(), new CreditCard("gone", "MARIA", "**** 5100", "Mastercard"));
        signIn(RELATIVE_PHONE);
        PaymentDetailActivity activity = detail("f104");
        ViewGroup rows = payAndGetCardRows(activity);
        assertEquals(2, rows.getChildCount());
        View stale = rows.getChildAt(0);
        View valid = rows.getChildAt(1);
        assertEquals(R.drawable.edu_border_blue, shadowOf(stale.getBackground()).getCreatedFromResId());
        // Selecting the other row moves the blue border to it and leaves the first row with a
        // ColorDrawable of color 0. Payment then goes through with the chosen card, marking f104
        // paid.
        valid.performClick();
        assertEquals(R.drawable.edu_border_blue, shadowOf(valid.getBackground()).getCreatedFromResId());
        assertEquals(0, ((ColorDrawable) stale.getBackground()).getColor());
        okAndWaitFor(activity.getString(R.string.edu_payment_detail_alert_success_dialog));
        assertEquals("[f104]", server.getPaidInvoices().toString());
    }

    @Test
    public void leavingDuringPaymentShowsNoDialogAfterwards() throws Exception {
        signIn(RELATIVE_PHONE);
        Intent intent = new Intent(context(), PaymentDetailActivity.class).putExtra(PaymentDetailActivity.EXTRA_PAYMENET_ID, "f103");
        ActivityController<PaymentDetailActivity> controller = Robolectric.buildActivity(PaymentDetailActivity.class, intent).setup();
        waitFor(() -> controller.get().findViewById(R.id.edu_inner_content).getVisibility() == View.VISIBLE);
        payAndGetCardRows(controller.get());
        ok();
        // The request counts as answered once the server lists any paid invoice.
        assertClosingLeavesLastDialog(controller, () -> !server.getPaidInvoices().isEmpty());
    }

    @Test
    public void refusedPaymentShowsErrorAndTracksIt() {
        signIn(RELATIVE_PHONE);
        PaymentDetailActivity activity = detail("f103");
        // Pays f103 through the server API beforehand, so the app's own payment of the same
        // invoice is refused.
        MyApplication.getServerAPI().pay("f103", "c1").toBlocking().first();
        payAndGetCardRows(activity);
        okAndWaitFor(activity.getString(R.string.edu_payment_detail_alert_error_dialog));
        assertTrue(activity.isFinishing());
        // A refused payment still finishes the screen, but with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Flushing sends queued Mixpanel events to the test server. The error event must arrive
        // and the success event must not.
        MixpanelAPI.getInstance(context(), "escola-exemplo-mixpanel").flush();
        waitFor(() -> server.getMixpanelEvents().contains(MixpannelTracker.PAYMENTDETAIL_PAY_ERROR.getEventName()));
        assertFalse(server.getMixpanelEvents().contains(MixpannelTracker.PAYMENTDETAIL_PAY_SUCCESS.getEventName()));
    }

    @Test
    public void paidOrCardlessInvoiceBlocksPaying() {
        signIn(RELATIVE_PHONE);
        PaymentDetailActivity paid = detail("f101");
        // A paid invoice disables the pay button and hides the payment box.
        assertFalse(paid.findViewById(R.id.edu_payment_detail_btn_pay).isEnabled());
        assertEquals(View.GONE, paid.findViewById(R.id.edu_payment_detail_box).getVisibility());
        PaymentDetailActivity cardless = detail("f202");
        // For a cardless invoice it is the reverse: the pay button is gone while the box stays
        // visible.
        assertEquals(View.GONE, cardless.findViewById(R.id.edu_payment_detail_btn_pay).getVisibility());
        assertEquals(View.VISIBLE, cardless.findViewById(R.id.edu_payment_detail_box).getVisibility());
    }
}
