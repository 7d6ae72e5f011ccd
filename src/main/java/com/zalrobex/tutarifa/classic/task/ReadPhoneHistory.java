/*
 * Imports the device call log and the SMS inbox and sent box into the app's own Call and Sms
 * records, pricing outgoing items against the current plan and showing a progress notification
 * while it works. onPreExecute opens both cursors and shows the notification only if either one
 * has rows. doInBackground then walks the call cursor and the SMS cursor in turn, each as its own
 * 0–100% phase that shares the maxProgress and step fields, and closes both cursors whatever
 * happens. onPostExecute removes the notification, posts OnReadingHistoryFinished on the bus and
 * calls the optional listener.
 */
package com.zalrobex.tutarifa.classic.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.SmsMessage;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.Sms;
import com.zalrobex.tutarifa.classic.models.TelephoneNumber;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.notifications.NotificationCenter;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnReadingHistoryFinished;
import com.zalrobex.tutarifa.classic.utils.AlertUtils;
import com.zalrobex.tutarifa.classic.utils.PhoneNumberManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Read the user call and sms history
 */
public class ReadPhoneHistory extends AsyncTask<Object, Float, Object> {

    /**
     * Used for content queries, string resources and notifications throughout the task.
     */
    private Context context;
    /**
     * Both cursors are opened in onPreExecute and closed in the finally block of doInBackground,
     * so they are only valid while the task runs.
     */
    private Cursor userCalls;
    private Cursor cursorUserSms;

    /**
     * Row count of the phase being processed; it is reset before each phase and is the denominator
     * in updateProgress.
     */
    private int maxProgress = 0;
    /**
     * Publish interval in rows; it starts at 1, so the modulo in updateProgress never divides by
     * zero.
     */
    private int step = 1;

    /**
     * Optional; when it is null, onPostExecute skips the callback.
     */
    private PhoneHistoryListener listener;

    public interface PhoneHistoryListener {
        void onPhoneHistoryFinished();
    }

    public ReadPhoneHistory(Context сontext) {
        this.context = сontext;
    }

    /**
     * Uses the thread pool executor, so this task can run alongside other AsyncTasks instead of
     * waiting in the default serial queue.
     */
    public void executeTask() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setListener(PhoneHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Timber.d("onPreExecute");

        // The cursors are opened before doInBackground starts, so the row check below can decide
        // whether a notification is shown at all.
        loadCursors();

        // With no calls and no messages to import, no notification appears, and the cancel in
        // onPostExecute has nothing to remove.
        if((userCalls != null && userCalls.getCount() > 0) || (cursorUserSms != null && cursorUserSms.getCount() > 0)) {
            initializeNotification();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // try/finally closes both cursors even if saving throws.
        try {
            if (userCalls != null && userCalls.getCount() > 0) {
                // Each phase sets its own max and step, so the progress shown restarts at 0% for
                // SMS once the calls are done.
                maxProgress = userCalls.getCount();
                calculateNotificationStep();
                saveCalls();
            }

            if (cursorUserSms != null && cursorUserSms.getCount() > 0) {
                maxProgress = cursorUserSms.getCount();
                calculateNotificationStep();
                saveSms();
            }
        } finally {
            if (userCalls != null) {
                userCalls.close();
            }
            if (cursorUserSms != null) {
                cursorUserSms.close();
            }
        }

        // Runs only after the SMS batch has been saved and both cursors are closed.
        AlertUtils.checkSmsAlerts(context);

        Timber.i("read phone history sms doInBackground");
        return null;
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        // Uses the same id 444 as initializeNotification and updateNotification, so this call
        // removes the progress notification.
        NotificationCenter.with(context, true).cancel(444);
        BusProvider.getInstance().post(produceOnReadingHistoryFinished());

        if(listener != null) {
            listener.onPhoneHistoryFinished();
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        super.onProgressUpdate(values);
        // Only the first value is read, because updateProgress publishes a single value per call.
        updateNotification(values[0]);
    }

    /**
     * Update the progress for the saveCalls and saveSms methods
     *
     * @param progress int with the actual progress for each loop
     */
    private int updateProgress(int progress) {
        // Example: 1000 rows give step 50, so counters 0, 50, 100 … 950 publish 0%, 5%, 10% … 95%.
        // The counter is tested before it is incremented, so the first row always publishes 0%.
        if (progress % step == 0) {
            publishProgress((float) Math.ceil((progress * 100f) / maxProgress));
        }
        return ++progress;
    }

    /**
     * Calculate the step by max
     */
    private void calculateNotificationStep() {
        /*
           Notifications will be update each 5%; 100/5 = 20;
         */
        step = Math.max(1, maxProgress / 20);
    }

    /**
     * Load call and sms cursors
     */
    private void loadCursors() {
        userCalls = readDeviceCalls();
        cursorUserSms = readDeviceSms();
    }

    /**
     * Return a OnReadingHistoryFinished object
     *
     * @return OnReadingHistoryFinished object
     */
    private OnReadingHistoryFinished produceOnReadingHistoryFinished() {
        return new OnReadingHistoryFinished();
    }

    /**
     * Get the history of the user calls
     */
    private Cursor readDeviceCalls() {
        String selection = "";
        String[] selectionArgs = null;
        // Only calls newer than both the last saved call and a point about six months back are
        // read. Reruns therefore import only new entries, and the first run is capped at about
        // half a year.
        long last_call_date = Math.max(Call.getLastCallDate(), get6MonthOldDateInMillis());
        Timber.d("Last call date: %s", last_call_date);

        if(last_call_date != 0) {
            selectionArgs = new String[]{String.valueOf(last_call_date)};
            selection = "date > ? ";
        }

        String[] projection = new String[]{
                android.provider.CallLog.Calls._ID,
                android.provider.CallLog.Calls.NUMBER,
                android.provider.CallLog.Calls.DURATION,
                android.provider.CallLog.Calls.CACHED_NAME,
                android.provider.CallLog.Calls.DATE,
                android.provider.CallLog.Calls.TYPE
        };
        // Sorted by date ascending, so the batch is built oldest first.
        return context.getContentResolver().query(
                android.provider.CallLog.Calls.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                android.provider.CallLog.Calls.DATE + " ASC");
    }

    private long get6MonthOldDateInMillis() {
        // 15768000000 ms / 86400000 ms per day = 182.5 days, which is half of a 365-day year.
        return DateTime.now().getMillis() - 15768000000L;
    }

    /**
     * Save the list of user calls
     */
    private void saveCalls() {
        long start = System.currentTimeMillis();
        Timber.i("SaveCalls start");

        // "number", "duration" and "name" are the CallLog column names behind NUMBER, DURATION and
        // CACHED_NAME. The type and date columns have the same names as the SMS Projection
        // constants, which is why Projection is reused here.
        int numberIndex = userCalls.getColumnIndex("number");
        int durationIndex = userCalls.getColumnIndex("duration");
        int typeColumnIndex = userCalls.getColumnIndex(Projection.TYPE);
        int dateColumnIndex = userCalls.getColumnIndex(Projection.DATE);
        int nameColumnIndex = userCalls.getColumnIndex("name");
        Timber.d("calls %s",userCalls.getCount());
        int counter = 0;
        // An empty cursor skips building and saving the batch entirely.
        if (userCalls.moveToFirst()) {
            PhoneNumberManager phoneMana = new PhoneNumberManager();
            String countryIso = Country.getCurrentCountryRegion();
            TelephoneNumber phone;
            String name;
            int type;
            long date;
            long duration;
            Call call;

            List<Call> callList = new ArrayList<>();
            // The plan and the line-plan relation are read once and shared by every call in the
            // batch.
            BasePlan plan = WeplanAccount.getCurrentPlan();
            RelationLinePlan rlp = RelationLinePlan.getCurrent();

            do {
                type = userCalls.getInt(typeColumnIndex);
                // The raw log number is parsed to E.164 with the current country region, and the
                // stored phone and country code come from that parsed result.
                phone = phoneMana.getPhoneNumberFormattedToE164(userCalls.getString(numberIndex), countryIso);
                name = userCalls.getString(nameColumnIndex);
                duration = userCalls.getLong(durationIndex);
                date = userCalls.getLong(dateColumnIndex);

                // CallLog durations are in seconds, so the end time adds duration × 1000 to the
                // start in milliseconds. For example, a start of 1,000,000 with 90 s gives an end
                // of 1,090,000. The real and billed durations both start as the logged value.
                call = new Call.Builder()
                        .datetime(date)
                        .datetimeEnd(date + duration*1000)
                        .contactName(name)
                        .durationReal(duration)
                        .durationBilling(duration)
                        .phone(phone.getNumber())
                        .countryCode(phone.getCountryCode())
                        .type(type)
                        .relationLinePlan(rlp)
                        .build();

                call.identifyType();
                call.identifyContact();

                callList.add(call);

                // 2 = outgoing call
                if (plan != null && type == 2){
                    // The list holds the same object that bill works on, so anything bill changes
                    // on the call is part of the batch saved below.
                    call.bill(plan);
                }

                counter = updateProgress(counter);
            } while (userCalls.moveToNext());

            // All calls are persisted in one batch call after the loop rather than row by row.
            Call.saveBatchDependingOnDate(callList);
        }
        long end = System.currentTimeMillis();
        Timber.i("SaveCalls end -> %s",end - start);
    }

    /**
     * Get the history of the user Sms messages
     */
    private Cursor readDeviceSms() {
        String selection = "";
        String[] selectionArgs = null;
        Uri uri = Uri.parse("content://sms");
        // Same rule as for calls, using the date of the last saved SMS as the lower bound.
        long last_sms_date = Math.max(Sms.getLastSMSDate(), get6MonthOldDateInMillis());
        Timber.d("Last sms date: %s",last_sms_date);

        if(last_sms_date != 0) {
            selectionArgs = new String[]{String.valueOf(last_sms_date)};
            // Types 1 and 2 are the inbox and sent boxes of the Telephony SMS provider, so drafts,
            // outbox and failed messages are left out.
            selection = "date > ? and type in (1,2)";
        } else {
            selection = " type in (1,2)";
        }

        String[] projection = new String[]{
                Projection.ID,
                Projection.ADDRESS,
                Projection.PERSON,
                Projection.DATE,
                Projection.TYPE,
                Projection.BODY
        };

        // The sort string carries a LIMIT clause, so at most the 500 newest matching messages are
        // read, newest first.
        return context.getContentResolver().query(
                uri,
                projection,
                selection,
                selectionArgs,
                Projection.DATE + " DESC limit 500");
    }

    /**
     * Save the list of user sms
     */
    private void saveSms() {
        long start = System.currentTimeMillis();
        Timber.i("SaveSms start");

        int addressIndex = cursorUserSms.getColumnIndex(Projection.ADDRESS);
        int dateColumnIndex = cursorUserSms.getColumnIndex(Projection.DATE);
        int typeColumnIndex = cursorUserSms.getColumnIndex(Projection.TYPE);
        int bodyColumnIndex = cursorUserSms.getColumnIndex(Projection.BODY);
        Timber.d("sms %s",cursorUserSms.getCount());
        int counter = 0;
        if (cursorUserSms.moveToFirst()) {
            PhoneNumberManager phoneMana = new PhoneNumberManager();
            String countryIso = Country.getCurrentCountryRegion();
            TelephoneNumber phone;
            int units;
            long date;
            int type;
            Sms sms;

            List<Sms> smsList = new ArrayList<>();
            BasePlan plan = WeplanAccount.getCurrentPlan();
            RelationLinePlan rlp = RelationLinePlan.getCurrent();

            do {
                phone = phoneMana.getPhoneNumberFormattedToE164(cursorUserSms.getString(addressIndex), countryIso);
                date = cursorUserSms.getLong(dateColumnIndex);
                type = cursorUserSms.getInt(typeColumnIndex);

                sms = new Sms();
                sms.setDatetime(date);
                sms.setPhone(phone.getNumber());
                sms.setCountryCode(phone.getCountryCode());
                sms.setType(type);
                sms.identifyContact();
                sms.setRelationLinePlan(rlp);
                // 2 = sent message
                units = type == 2
                        ? getTotalSmsUsed(cursorUserSms.getString(bodyColumnIndex))
                        : 1;

                smsList.add(sms);

                // Only sent messages are billed, and the per-message price from bill is multiplied
                // by the segment count. For example, a price of 0.10 with 3 segments becomes 0.30.
                if (plan != null && type == 2){
                    sms.bill(plan);
                    sms.setPrice(sms.getPrice() * units);
                }

                counter = updateProgress(counter);
            } while (cursorUserSms.moveToNext());

            // Persists all messages in one batch after the loop, as is done for calls.
            Sms.saveBatchDependingOnDate(smsList);
        }
        long end = System.currentTimeMillis();
        Timber.i("SaveSms end -> %s",end - start);
    }

    private int getTotalSmsUsed(String body) {
        int sms_consumed = 0;
        // The first element of calculateLength is the number of SMS segments the body needs; for
        // example, a 200-character GSM-7 text needs 2 segments of up to 153 characters. With
        // false, characters outside the 7-bit alphabet are counted as they are, which can switch
        // the body to 16-bit encoding with more segments. The method returns 0 if no array comes
        // back.
        int [] lengths = SmsMessage.calculateLength(body,false);
        if ((lengths != null) && (lengths.length > 0)){
            sms_consumed = lengths[0];
        }
        return sms_consumed;
    }

    /**
     * Init the notification and get ready to show a progress information
     */
    private void initializeNotification() {
        Timber.d("initializeNotification");
        // Starts at 0%, so the notification is visible before the first progress value is
        // published.
        String initValue = "0% " + context.getString(R.string.general_completed);
        NotificationCenter.with(context, true)
                          .title(R.string.general_reading_history)
                          .body(initValue)
                          .id(444)
                          .silenceIt()
                          .show();
    }

    /**
     * Update the notification with the current progress
     *
     * @param value float with the actual value
     */
    private void updateNotification(float value) {
        // Formats the value to two decimal places; because updateProgress rounds up with ceil, the
        // decimals are always zero.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        CharSequence progress = decimalFormat.format(value) + "% " + context.getString(R.string.general_completed);
        NotificationCenter.with(context, true)
                          .title(R.string.general_reading_history)
                          .body(progress.toString())
                          .id(444)
                          .silenceIt()
                          .show();
    }

    /**
     * Column names for the SMS content provider; DATE and TYPE also match CallLog columns and are
     * used for calls too.
     */
    private static class Projection {
        private static final String ID = "_id";
        private static final String ADDRESS = "address";
        private static final String PERSON = "person";
        private static final String DATE = "date";
        private static final String TYPE = "type";
        private static final String BODY = "body";
    }
}
