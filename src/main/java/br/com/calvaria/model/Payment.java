/*
 * Represents one bill from the server, keeping its due date and status as text and deriving
 * formatted money, a formatted date and a PaymentType on request. The status text is matched
 * against the three server constants, which are protected so that PaymentDetail can reuse them in
 * its mock. Implementing Serializable lets instances be written out whole by Java serialization.
 */
package br.com.calvaria.model;

import br.com.calvaria.R;
import br.com.calvaria.utils.CalendarUtil;
import br.com.calvaria.utils.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class Payment implements Serializable {

    /**
     * Exact server status values; matching is case-sensitive.
     */
    protected static final String SERVER_PAYMENT_TYPE_OPENED = "Opened";
    protected static final String SERVER_PAYMENT_TYPE_PAID = "Paid";
    protected static final String SERVER_PAYMENT_TYPE_PENDING = "Pending";

    private String id;
    private String name;
    private String dueDate;
    private float totalAmount;
    private String status;

    public Payment(String id, String name, String dueDate, float totalAmount, String status) {
        this.id = id;
        this.name = name;
        this.dueDate = dueDate;
        this.totalAmount = totalAmount;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public String getTotalAmountFormatted() {
        return TextUtils.getMoneyFormatted(getTotalAmount());
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getDueDateFormatted() {
        String result = "";
        // Any exception from the conversion is logged to Crashlytics and swallowed, so callers get
        // an empty string instead of a failure.
        try {
            result = CalendarUtil.getddMMyyyyWithSlash(dueDate);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return result;
    }

    public PaymentType getPaymentType() {
        return getPaymentType(status);
    }

    /**
     * Static so callers can classify a raw status without a Payment; null or unknown text maps to
     * OPENED, the same as "Opened" itself.
     */
    public static PaymentType getPaymentType(String status) {
        return StringUtils.equals(status, SERVER_PAYMENT_TYPE_OPENED) ? PaymentType.OPENED :
                StringUtils.equals(status, SERVER_PAYMENT_TYPE_PAID) ? PaymentType.PAID :
                        StringUtils.equals(status, SERVER_PAYMENT_TYPE_PENDING) ? PaymentType.PENDING : PaymentType.OPENED;
    }


    /**
     * Display label and R.color resource for each state; getPaymentType picks among them.
     */
    public enum PaymentType {
        OPENED("Em aberto", R.color.edu_payment_type_opened),
        PENDING("Pendente", R.color.edu_payment_type_pending),
        PAID("Paga", R.color.edu_payment_type_paid);

        String text;
        int colorRes;

        PaymentType(String text, int colorRes) {
            this.text = text;
            this.colorRes = colorRes;
        }

        public String getText() {
            return text;
        }

        public int getColorRes() {
            return colorRes;
        }
    }

    public static ArrayList<Payment> getMocks() {
        ArrayList<Payment> payments = new ArrayList<>();

        // Four sample bills that cover every status, with due dates in descending order.
        payments.add(new Payment("abcd", "Mensalidade", "2015-08-06T00:00:00", 647.21f, SERVER_PAYMENT_TYPE_OPENED));
        payments.add(new Payment("abcde", "Mensalidade", "2015-07-06T00:00:00", 647.21f, SERVER_PAYMENT_TYPE_PENDING));
        payments.add(new Payment("abcdf", "Renovação de matrícula", "2015-06-06T00:00:00", 199.99f, SERVER_PAYMENT_TYPE_PAID));
        payments.add(new Payment("abcdg", "Mensalidade", "2015-05-06T00:00:00", 647.21f, SERVER_PAYMENT_TYPE_PAID));

        return payments;
    }

}
