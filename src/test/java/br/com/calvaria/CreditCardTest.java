/*
 * Robolectric tests for the add-card and my-card screens, the EduEditbox input types and
 * CreditCardUtil storage. The helpers reach each form field as the second child of its container
 * and type one character at a time through its Editable. They pick the expiry in the date dialog
 * and press save, then confirm the dialog that follows. The tests check number grouping and the
 * brand icon, and when save and remove are enabled given field content and network. They also
 * cover server refusals, the card.io scan result, the result codes returned to the caller, and the
 * order of the stored id list.
 */
package br.com.calvaria;

import static br.com.calvaria.PaymentTest.assertClosingLeavesLastDialog;
import static br.com.calvaria.PaymentTest.ok;
import static br.com.calvaria.PaymentTest.okAndWaitFor;
import static br.com.calvaria.PaymentTest.dialogText;
import static br.com.calvaria.PaymentTest.idle;
import static br.com.calvaria.activities.MyCreditCardActivity.PREF_CREDIT_CARD_ID;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calvaria.activities.AddCreditCardActivity;
import br.com.calvaria.activities.MyCreditCardActivity;
import br.com.calvaria.customviews.EduEditbox;
import br.com.calvaria.model.CreditCard;
import br.com.calvaria.utils.CreditCardUtil;

import io.card.payment.CardIOActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;

public class CreditCardTest extends AppTest {

    private static TextView field(Activity activity, int id) {
        // Assumes each labelled field is a ViewGroup whose child at index 1 is the text view.
        // Every helper below depends on that layout.
        return (TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(1);
    }

    private static String value(Activity activity, int id) {
        return field(activity, id).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        // Appends one character at a time, so input filters and watchers see each keystroke as
        // they would from a keyboard.
        for (char c : text.toCharArray()) {
            ((Editable) field(activity, id).getText()).append(String.valueOf(c));
        }
    }

    private static void pickExpiry(Activity activity, int year, int month) {
        activity.findViewById(R.id.edu_credit_card_valid).performClick();
        // The DatePicker is the first child of the dialog's custom area. The day is fixed at 1,
        // and only month and year are checked.
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        ((DatePicker) custom.getChildAt(0)).updateDate(year, month, 1);
        ok();
    }

    private MyCreditCardActivity myCard(String id) {
        Intent intent = new Intent(context(), MyCreditCardActivity.class).putExtra(PREF_CREDIT_CARD_ID, id);
        return Robolectric.buildActivity(MyCreditCardActivity.class, intent).setup().get();
    }

    private static void save(Activity activity, int message) {
        activity.findViewById(R.id.edu_credit_card_save).performClick();
        // Saving finishes after the click returns, so the test waits for a dialog whose text
        // starts with the expected message and then confirms it.
        waitFor(() -> dialogText().startsWith(activity.getString(message)));
        ok();
    }

    private AddCreditCardActivity fillAddForm(Intent intent, String number) {
        AddCreditCardActivity activity = Robolectric.buildActivity(AddCreditCardActivity.class, intent).setup().get();
        type(activity, R.id.edu_credit_card_name, "maria s lima");
        type(activity, R.id.edu_credit_card_number, number);
        type(activity, R.id.edu_credit_card_cvv, "123");
        pickExpiry(activity, 2030, Calendar.MARCH);
        return activity;
    }

    private static int brandIcon(Activity activity) {
        ImageView icon = activity.findViewById(R.id.edu_credit_card_brand_image);
        // Returns the resource the drawable was created from, or 0 when the icon is hidden, so 0
        // means no brand shown.
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    private void setOnline(boolean online) {
        // Offline here is a disconnected Wi-Fi NetworkInfo rather than a null active network.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void addCardSavesAndReturnsItsId() {
        signIn(RELATIVE_PHONE);
        // 5555555555554444 is stored as a Mastercard under the new id c101, after the existing c1.
        // Locally the number is masked to its last four digits. On the server the holder name
        // "maria s lima" is upper-cased.
        AddCreditCardActivity activity = fillAddForm(null, "5555555555554444");
        // Calendar.MARCH is the zero-based value 2 and shows as "03 / 2030".
        assertEquals("03 / 2030", value(activity, R.id.edu_credit_card_valid));
        save(activity, R.string.edu_add_credit_card_alert_success_dialog);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("c101", shadowOf(activity).getResultIntent().getStringExtra(PREF_CREDIT_CARD_ID));
        assertArrayEquals(new String[]{"c1", "c101"}, CreditCardUtil.getCreditCardIds(context()));
        CreditCard stored = CreditCardUtil.getCreditCard(context(), "c101");
        assertEquals("**** **** **** 4444", stored.getNumber());
        assertEquals(CreditCard.CreditCardBrand.MASTERCARD, stored.getBrand());
        assertEquals("MARIA S LIMA", server.getCards("u1").get(1).get("holderName").getAsString());
    }

    @Test
    public void inputFiltersGroupTheNumberAndShowTheBrand() {
        AddCreditCardActivity activity = Robolectric.buildActivity(AddCreditCardActivity.class).setup().get();
        type(activity, R.id.edu_credit_card_name, "ana 2 souza");
        // "ana 2 souza" becomes "ANA  SOUZA": the digit is dropped, both spaces are kept and the
        // letters are upper-cased.
        assertEquals("ANA  SOUZA", value(activity, R.id.edu_credit_card_name));
        type(activity, R.id.edu_credit_card_name, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
        // The 50 extra characters are appended after the existing 10, yet the field caps the name
        // at 50.
        assertEquals(50, value(activity, R.id.edu_credit_card_name).length());
        type(activity, R.id.edu_credit_card_number, "4111-1111a111111111119");
        // "4111-1111a111111111119" keeps only its 20 digits, cut to 16 and grouped in fours. The
        // leading 4 gives the Visa icon.
        assertEquals("4111 1111 1111 1111", value(activity, R.id.edu_credit_card_number));
        assertEquals(R.drawable.edu_ic_visa, brandIcon(activity));
        field(activity, R.id.edu_credit_card_number).setText("");
        type(activity, R.id.edu_credit_card_number, "51111");
        // A space is added after the fourth digit: "51111" becomes "5111 1", and the leading 51
        // gives the Mastercard icon.
        assertEquals("5111 1", value(activity, R.id.edu_credit_card_number));
        assertEquals(R.drawable.edu_ic_master, brandIcon(activity));
        ((Editable) field(activity, R.id.edu_credit_card_number).getText()).delete(5, 6);
        // Deleting the fifth digit also removes the trailing space left behind, giving "5111".
        assertEquals("5111", value(activity, R.id.edu_credit_card_number));
        field(activity, R.id.edu_credit_card_number).setText("3");
        // A lone "3" matches no brand, so the icon is hidden.
        assertEquals(0, brandIcon(activity));
        type(activity, R.id.edu_credit_card_cvv, "1a2b34");
        // The CVV keeps digits only, at most three: "1a2b34" becomes "123".
        assertEquals("123", value(activity, R.id.edu_credit_card_cvv));
    }

    @Test
    public void saveAndRemoveNeedFilledFieldsAndNetwork() {
        // Save is enabled once every field is filled while online. The expiry is re-picked after
        // each change below, and the button is read after that pick.
        AddCreditCardActivity activity = fillAddForm(null, "4111111111111111");
        View save = activity.findViewById(R.id.edu_credit_card_save);
        assertTrue(save.isEnabled());
        setOnline(false);
        pickExpiry(activity, 2031, Calendar.JUNE);
        assertFalse(save.isEnabled());
        setOnline(true);
        field(activity, R.id.edu_credit_card_name).setText("");
        pickExpiry(activity, 2031, Calendar.JUNE);
        assertFalse(save.isEnabled());

        // The remove button is read on a freshly built screen each time. It is enabled online and
        // disabled offline.
        CreditCardUtil.addCreditCard(context(), new CreditCard("k1", "ANA", "**** 4111", "Visa"));
        assertTrue(myCard("k1").findViewById(R.id.edu_credit_card_remove).isEnabled());
        setOnline(false);
        assertFalse(myCard("k1").findViewById(R.id.edu_credit_card_remove).isEnabled());
    }

    @Test
    public void serverRefusalsShowErrorsAndKeepTheCards() {
        signIn(RELATIVE_PHONE);
        // The eight-digit number is refused. The error dialog shows, the screen stays open and the
        // id list keeps only c1.
        AddCreditCardActivity activity = fillAddForm(null, "41111111");
        save(activity, R.string.edu_add_credit_card_alert_error_dialog);
        assertFalse(activity.isFinishing());
        assertArrayEquals(new String[]{"c1"}, CreditCardUtil.getCreditCardIds(context()));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving with back after a refusal reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // Card "gone" exists only in local storage, so removing it shows the error dialog and the
        // local id stays.
        CreditCardUtil.addCreditCard(context(), new CreditCard("gone", "MARIA", "**** 5100", "Mastercard"));
        MyCreditCardActivity cardScreen = myCard("gone");
        cardScreen.findViewById(R.id.edu_credit_card_remove).performClick();
        okAndWaitFor(cardScreen.getString(R.string.edu_my_credit_card_alert_error_dialog));
        assertArrayEquals(new String[]{"c1", "gone"}, CreditCardUtil.getCreditCardIds(context()));
    }

    @Test
    public void scanFillsTheNumber() {
        AddCreditCardActivity activity = Robolectric.buildActivity(AddCreditCardActivity.class).setup().get();
        activity.findViewById(R.id.edu_credit_card_scanner).performClick();
        // The scanner starts CardIOActivity for a result, with the card.io logo hidden.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, false));
        io.card.payment.CreditCard card = new io.card.payment.CreditCard("5555555555554444", 3, 2030, "123", null, null);
        // The returned scan fills the number field in the same grouped form as typing, and shows
        // the matching brand.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, card));
        assertEquals("5555 5555 5555 4444", value(activity, R.id.edu_credit_card_number));
        assertEquals(R.drawable.edu_ic_master, brandIcon(activity));
    }

    @Test
    public void myCardShowsMaskedCardAndRemovesIt() {
        signIn(RELATIVE_PHONE);
        MyCreditCardActivity activity = myCard("c1");
        assertEquals("**** **** **** 4242", value(activity, R.id.edu_credit_card_number));
        // The CVV is always shown as "***", and the number shows only its last four digits.
        assertEquals("***", value(activity, R.id.edu_credit_card_cvv));
        assertEquals(R.drawable.edu_ic_visa, brandIcon(activity));
        activity.findViewById(R.id.edu_credit_card_remove).performClick();
        // Remove first asks for confirmation. After OK and the success dialog, local storage and
        // the server's list for u1 are both empty.
        assertEquals(activity.getString(R.string.edu_my_credit_card_alert_remove_content), dialogText());
        okAndWaitFor(activity.getString(R.string.edu_my_credit_card_alert_success_dialog));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(CreditCardUtil.hasCreditCard(context()));
        assertTrue(server.getCards("u1").isEmpty());
    }

    @Test
    public void leavingDuringRemovalShowsNoDialogAfterwards() throws Exception {
        signIn(RELATIVE_PHONE);
        Intent intent = new Intent(context(), MyCreditCardActivity.class).putExtra(PREF_CREDIT_CARD_ID, "c1");
        ActivityController<MyCreditCardActivity> controller = Robolectric.buildActivity(MyCreditCardActivity.class, intent).setup();
        controller.get().findViewById(R.id.edu_credit_card_remove).performClick();
        ok();
        // Removal is confirmed, then the controller is handed to the shared PaymentTest helper
        // together with the emptied server list as the sign that removal has completed.
        assertClosingLeavesLastDialog(controller, () -> server.getCards("u1").isEmpty());
    }

    @Test
    public void editboxTextTypesKeepTheTextClass() {
        // eduTextType 1 maps to cap-characters and 4 to an e-mail address. Both keep
        // TYPE_CLASS_TEXT. The theme wrapper lets the view resolve AppTheme attributes.
        int[][] cases = {{1, InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS}, {4, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS}};
        for (int[] testCase : cases) {
            AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.eduTextType, String.valueOf(testCase[0])).build();
            assertEquals(InputType.TYPE_CLASS_TEXT | testCase[1], new EduEditbox(new ContextThemeWrapper(context(), R.style.AppTheme), attrs).getmEditText().getInputType());
        }
    }

    @Test
    public void myCardWithoutIdRunsTheAddFlowFirst() {
        signIn(RELATIVE_PHONE);
        ActivityController<MyCreditCardActivity> controller = Robolectric.buildActivity(MyCreditCardActivity.class).setup();
        MyCreditCardActivity activity = controller.get();
        // Without a card id the screen starts the add flow at once. Its result is passed back by
        // hand through receiveResult.
        Intent add = shadowOf(activity).getNextStartedActivity();
        AddCreditCardActivity adding = fillAddForm(add, "4000000000000002");
        save(adding, R.string.edu_add_credit_card_alert_success_dialog);
        shadowOf(activity).receiveResult(add, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
        assertEquals("**** **** **** 0002", value(activity, R.id.edu_credit_card_number));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // After recreation no new add screen is started and the added card still shows, so the
        // chosen id survives recreation.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals("**** **** **** 0002", value(controller.get(), R.id.edu_credit_card_number));

        MyCreditCardActivity cancelled = Robolectric.buildActivity(MyCreditCardActivity.class).setup().get();
        // Cancelling the add flow finishes the my-card screen.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void creditCardUtilKeepsTheIdListRight() {
        for (String id : new String[]{"a", "b", "c"}) {
            CreditCardUtil.addCreditCard(context(), new CreditCard(id, "ANA", "**** " + id, "Visa"));
        }
        // Adding an existing id replaces its data without duplicating it or moving it in the list.
        CreditCardUtil.addCreditCard(context(), new CreditCard("b", "ANA", "**** 9", "Mastercard"));
        assertArrayEquals(new String[]{"a", "b", "c"}, CreditCardUtil.getCreditCardIds(context()));
        assertEquals("**** 9", CreditCardUtil.getCreditCard(context(), "b").getNumber());
        // Clearing one card removes both its id and its stored number. clearCreditCards then
        // leaves no card at all.
        CreditCardUtil.clearCreditCard(context(), "b");
        assertArrayEquals(new String[]{"a", "c"}, CreditCardUtil.getCreditCardIds(context()));
        assertNull(CreditCardUtil.getCreditCardNumber(context(), "b"));
        CreditCardUtil.clearCreditCards(context());
        assertFalse(CreditCardUtil.hasCreditCard(context()));
    }
}
