/*
 * Asks the repository for installed user and preinstalled apps and wraps them, with the current
 * line plan id and a timestamp, in a MarketShareDataSerializable.
 */
package com.zalrobex.tutarifa.clean.domain.bi.marketshare.usecase;

import com.zalrobex.tutarifa.clean.domain.bi.marketshare.model.AppMarketShareReadable;
import com.zalrobex.tutarifa.clean.domain.bi.marketshare.repository.MarketShareRepository;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * Programmatic access to the app market share data collection system
 *
 */

public class GetMarketShare {

    private final MarketShareRepository marketShareRepository;

    public GetMarketShare(MarketShareRepository marketShareRepository){
        this.marketShareRepository = marketShareRepository;
    }

    private String getMarketShareDataJson(MarketShareDataSerializable data){
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create().toJson(data, MarketShareDataSerializable.class);
    }

    public MarketShareDataSerializable getMarketShareData(){

        // USER | PREINSTALLED is 1 | 2 = 3, so shell and reserved system apps are left out of the
        // request.
        List<AppMarketShareReadable> appMarketShareReadableList =
                marketShareRepository.getAppsInstalled(MarketShareRepository.AppTypeFlags.USER | MarketShareRepository.AppTypeFlags.PREINSTALLED);

        // The wrapper's constructor also looks up the current line plan through its own factory.
        return new MarketShareDataSerializable(appMarketShareReadableList);
    }

}
