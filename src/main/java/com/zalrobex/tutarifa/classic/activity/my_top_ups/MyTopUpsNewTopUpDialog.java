/*
 * Wraps the new top-up form's date, time, amount and currency views. Date and time are kept as
 * millisecond values in the views' tags, with formatted text shown; getTopUpDateTime joins them
 * into one instant. Taps on date and time are passed to a listener, which picks values and writes
 * them back through the setters. The error methods mark a field for the caller's validation.
 */
package com.zalrobex.tutarifa.classic.activity.my_top_ups;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.utils.DateUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;

import timber.log.Timber;

public class MyTopUpsNewTopUpDialog {

    public interface OnMyTopUpsNewTopUpDialog {
        void onClickNewTopUpTime();

        void onClickNewTopUpDate();
    }

    @BindView(R.id.txt_topup_date)
    TextView textViewTopUpDate;
    @BindView(R.id.txt_topup_time)
    TextView textViewTopUpTime;
    @BindView(R.id.edt_topup_quantity)
    EditText editTextTopUpAmount;
    @BindView(R.id.txt_currency)
    TextView textViewCurrency;

    final OnMyTopUpsNewTopUpDialog onMyTopUpsNewTopUpDialog;

    public MyTopUpsNewTopUpDialog(@NonNull View rootView, OnMyTopUpsNewTopUpDialog onMyTopUpsNewTopUpDialog) {
        ButterKnife.bind(this, rootView);
        this.onMyTopUpsNewTopUpDialog = onMyTopUpsNewTopUpDialog;
    }

    /**
     * An empty field gives 0.0, and text Double.valueOf cannot parse, such as "12,5", is logged
     * and also gives 0.0.
     */
    public double getTopUpAmount() {
        double amount = 0.0;
        if (!TextUtils.isEmpty(editTextTopUpAmount.getText()))
            try {
                amount = Double.valueOf(editTextTopUpAmount.getText().toString());
            } catch (NumberFormatException nfe) {
                Timber.w("Number introduced not a number");
            }
        return amount;
    }

    public long getTopUpDate() {
        // Unboxes the tag, so setTopUpDate must have been called first or this throws.
        return (long) textViewTopUpDate.getTag();
    }

    public long getTopUpDateTime() {
        // Starts from epoch 0 in the default zone, then takes the date from the date tag and the
        // time of day from the time tag.
        MutableDateTime mutableDateTime = new MutableDateTime(0L);
        mutableDateTime.setDate(getTopUpDate());
        // The default zone's offset is added to the time tag before setTime takes its time of day;
        // at UTC+2, a tag at 08:00 UTC becomes 10:00.
        mutableDateTime.setTime(DateTimeZone.getDefault().convertUTCToLocal(getTopUpTime()));
        return mutableDateTime.getMillis();
    }

    public long getTopUpTime() {
        return (long) textViewTopUpTime.getTag();
    }

    @OnClick(R.id.txt_topup_time)
    public void onClickNewTopUpTime() {
        onMyTopUpsNewTopUpDialog.onClickNewTopUpTime();
    }

    @OnClick(R.id.txt_topup_date)
    public void onClickTopUpDate() {
        onMyTopUpsNewTopUpDialog.onClickNewTopUpDate();
    }

    public void setTextCurrency(String textCurrency) {
        textViewCurrency.setText(textCurrency);
    }

    public void setTopUpAmount(double amount) {
        editTextTopUpAmount.setText(Utils.decimalFormatEditText(amount));
        // Selecting the text lets the user's first keystroke replace the prefilled amount.
        editTextTopUpAmount.selectAll();
    }

    public void setTopUpDate(long timeInMillis) {
        textViewTopUpDate.setText(DateUtils.MsToDateFormat(timeInMillis, textViewTopUpDate.getContext().getString(R.string.format_date_ddmmyyyy)));
        // The tag keeps the raw millis that getTopUpDate reads back; the text is only the
        // formatted display.
        textViewTopUpDate.setTag(timeInMillis);
    }

    public void setTopUpTime(long timeInMillis) {
        textViewTopUpTime.setText(DateUtils.MsToDateFormat(timeInMillis, textViewTopUpTime.getContext().getString(R.string.format_time_hhmm)));
        textViewTopUpTime.setTag(timeInMillis);
    }

    public void showErrorAfterInvalidDate() {
        textViewTopUpDate.setError(textViewTopUpDate.getResources().getString(R.string.general_date_introduced_it_cant_be_after_today));
    }

    public void showErrorAmountNotEmpty() {
        editTextTopUpAmount.setError(editTextTopUpAmount.getResources().getString(R.string.error_new_top_up_amount_must_be_greater_than_zero));
    }

    public void showErrorBeforeInvalidDate() {
        textViewTopUpDate.setError(textViewTopUpDate.getResources().getString(R.string.general_date_introduced_it_cant_be_before_today));
    }

    public void showErrorInvalidTime() {
        textViewTopUpTime.setError(textViewTopUpTime.getResources().getString(R.string.general_date_introduced_it_cant_be_after_today));
    }
}
