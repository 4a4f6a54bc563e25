/*
 * Extends Payment with the data for one bill's detail: the student, the itemised lines, an
 * optional boleto and two flags for which payment methods are enabled. The student and boleto are
 * read only through getters that pull single values out of them. getMock assembles a sample around
 * the active student for the given Context.
 */
package br.com.calvaria.model;

import android.content.Context;

import br.com.calvaria.utils.StudentUtils;
import br.com.calvaria.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentDetail extends Payment {

    /**
     * The constructor never sets these flags; Gson fills them from the reply, otherwise they stay
     * false.
     */
    boolean isBoletoEnabled;
    boolean isCreditCardEnabled;
    Student student;
    List<PaymentDetailItem> items;
    Boleto boleto;

    public static class PaymentDetailItem {
        String name;
        float totalAmount;

        public String getName() {
            return name;
        }

        public float getTotalAmount() {
            return totalAmount;
        }

        public String getTotalAmountFormatted() {
            return TextUtils.getMoneyFormattedNoNegative(totalAmount);
        }

        public boolean isSum() {
            // Zero counts as a sum; only negative amounts, such as the -3.0 discount in getMock,
            // return false.
            return totalAmount >= 0;
        }

        /**
         * Package-private, so only code in br.com.calvaria.model can build items directly.
         */
        PaymentDetailItem(String name, float totalAmount) {
            this.name = name;
            this.totalAmount = totalAmount;
        }

    }

    public static class Boleto {
        private String linhaDigitavel;

        public Boleto(String linhaDigitavel) {
            this.linhaDigitavel = linhaDigitavel;
        }

        public String getLinhaDigitavel() {
            return linhaDigitavel;
        }

        public static Boleto getMock() {
            return new Boleto("34191.75314 62605.367192 03398.900005 3 63940000022734");
        }
    }

    public List<PaymentDetailItem> getItems() {
        return items;
    }

    public String getBoleto() {
        // Returns an empty string rather than null when there is no boleto.
        return boleto != null ? boleto.getLinhaDigitavel() : "";
    }

    public String getStudentId() {
        // student must be set; a null student makes this method and getStudentName throw
        // NullPointerException.
        return student.getId();
    }

    public String getStudentName() {
        return student.getName();
    }

    public boolean isCreditCardEnabled() {
        return isCreditCardEnabled;
    }

    public void setIsCreditCardEnabled(boolean isCreditCardEnabled) {
        this.isCreditCardEnabled = isCreditCardEnabled;
    }

    public boolean isBoletoEnabled() {
        return isBoletoEnabled;
    }

    public void setIsBoletoEnabled(boolean isBoletoEnabled) {
        this.isBoletoEnabled = isBoletoEnabled;
    }

    public PaymentDetail(String id, String name, String dueDate, float totalAmount, String status, Student student,
                         List<PaymentDetailItem> items, Boleto boleto) {
        super(id, name, dueDate, totalAmount, status);
        this.student = student;
        this.items = items;
        this.boleto = boleto;
    }

    public static PaymentDetail getMock(Context context) {
        Student student = StudentUtils.getActiveStudent(context);
        // The item amounts add up to the total: 450.21 + 100 + 50 + 50 - 3 = 647.21, the
        // totalAmount passed below.
        ArrayList<PaymentDetailItem> items = new ArrayList<>();
        items.add(new PaymentDetailItem("Mensalidade", 450.21f));
        items.add(new PaymentDetailItem("Material Escolar", 100.0f));
        items.add(new PaymentDetailItem("Festa dos dias dos pais", 50.0f));
        items.add(new PaymentDetailItem("Outros", 50.0f));
        items.add(new PaymentDetailItem("Descontos", -3.0f));

        return new PaymentDetail("abcd", "Mensalidade", "2015-08-061T00:00:00", 647.21f, SERVER_PAYMENT_TYPE_OPENED, student, items, Boleto.getMock());
    }

}
