package com.zalrobex.tutarifa.clean.domain.send_data;

import android.content.Context;

import com.zalrobex.tutarifa.classic.models.ConnectionUtils;
import com.zalrobex.tutarifa.classic.models.InternetDataLastBoot;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.EmptyDataResponse;

/**
 * Sends one InternetDataLastBoot record through the SendData loop. The record is created in the
 * constructor, and getData returns that same object every time. It is sent only if a stored
 * preference says it has not been sent, the connection is mobile or roaming, and the record
 * reports valid data. A success sets the preference, so the next pass gets false and ends with
 * onAllDataSent.
 */
public class SendInternetDataLastBoot extends SendData<InternetDataLastBoot, EmptyDataResponse> {
    private Context context;
    private ConnectionUtils connection;
    private InternetDataLastBoot internetDataLastBoot;
    private WrapperApiCalls api;
    private boolean sent = false;

    public SendInternetDataLastBoot(Context context, ConnectionUtils connection) {
        this(context, connection, ApiCallerFactory.create());
    }

    public SendInternetDataLastBoot(Context context, ConnectionUtils connection, WrapperApiCalls api) {
        this.context = context;
        this.connection = connection;
        this.internetDataLastBoot = new InternetDataLastBoot();
        this.api = api;
    }

    @Override
    protected boolean shouldSendData(InternetDataLastBoot data) {
        // The preference outlives this instance, so after one successful send a new instance also
        // sends nothing.
        return !Preferences.getInstance(context).isDataUsageSinceLastBootSent()
                && (connection.isMobile() || connection.isRoaming())
                && (data.isValidData());
    }

    @Override
    public InternetDataLastBoot getData() {
        return internetDataLastBoot;
    }

    @Override
    public void markDataAsSent(InternetDataLastBoot data) {
        // Persisting this flag is what stops both the current loop and later instances from
        // sending again.
        Preferences.getInstance(context).setDataUsageSinceLastBootSent();

        sent = true;
    }

    @Override
    public WrapperApi<EmptyDataResponse> sendData(InternetDataLastBoot data) {
        return api.sendInternetDataLastBoot(data);
    }
}
