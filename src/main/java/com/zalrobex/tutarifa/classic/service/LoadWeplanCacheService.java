package com.zalrobex.tutarifa.classic.service;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;

/**
 * RoboSpice service that the screens' SpiceManager binds to; it runs their requests (such as
 * WeplanCacheRequest, which loads the comparison plans) off the main thread. The requests keep
 * no results, so the cache manager holds no persister.
 */
public class LoadWeplanCacheService extends SpiceService {

    @Override
    public CacheManager createCacheManager(Application application) {
        return new CacheManager();
    }
}
