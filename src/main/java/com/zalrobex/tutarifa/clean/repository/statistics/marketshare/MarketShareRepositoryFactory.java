package com.zalrobex.tutarifa.clean.repository.statistics.marketshare;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.clean.domain.bi.marketshare.repository.MarketShareRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.marketshare.datasources.PackageManagerMarketShareDataSource;

/**
 * Builds the market share repository over the app's package manager.
 */
public class MarketShareRepositoryFactory {

    public MarketShareRepository createRepository() {
        return new MarketShareDataRepository(new PackageManagerMarketShareDataSource(AppWePlan.getInstance()));
    }
}
