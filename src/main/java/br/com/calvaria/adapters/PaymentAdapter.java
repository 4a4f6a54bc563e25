/*
 * Lists payments as RecyclerView rows and reports taps to the caller. onCreateViewHolder inflates
 * item_payment. onBindViewHolder writes name, due date and total into the holder and styles the
 * status text from the payment's PaymentType. The click listener hands the bound payment to the
 * Callback given at construction.
 */
package br.com.calvaria.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.calvaria.R;
import br.com.calvaria.model.Payment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder> {

    /**
     * Implemented by the owner of the list; it receives the very Payment object bound to the
     * tapped row.
     */
    public interface Callback {
        void onPaymentClicked(Payment payment);
    }

    Context context;
    List<Payment> items;
    Callback callback;

    public PaymentAdapter(Context context, List<Payment> items, Callback callback){
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    static class PaymentViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.edu_payment_item_name) TextView name;
        @InjectView(R.id.edu_payment_item_date) TextView date;
        @InjectView(R.id.edu_payment_item_total) TextView total;
        @InjectView(R.id.edu_payment_item_status) TextView status;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment, parent, false);
        return new PaymentViewHolder(view);
    }

    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        final Payment payment = items.get(position);
        holder.name.setText(payment.getName());
        holder.date.setText(payment.getDueDateFormatted());
        holder.total.setText(payment.getTotalAmountFormatted());
        Payment.PaymentType type = payment.getPaymentType();
        holder.status.setText(type.getText());
        // getColorRes gives a color resource id, resolved through the adapter's context; text and
        // color are both set on each bind, so a recycled holder never keeps the previous payment's
        // status color.
        holder.status.setTextColor(context.getResources().getColor(type.getColorRes()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback is called without a null check, so the adapter must be built with a
                // non-null Callback.
                callback.onPaymentClicked(payment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
