package com.zalrobex.tutarifa.classic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.JobIntentService;
import java.lang.reflect.Method;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system's part of JobIntentService: Robolectric's JobScheduler keeps the job but drops its work item, so the
 * work the app enqueues (WebServiceClient.callService) never runs. This hands each item to a new instance of the
 * service at once, as the job would. Use with @Config(shadows = ShadowLegacyWebServiceWork.class,
 * instrumentedPackages = "androidx.core.app").
 */
@Implements(JobIntentService.class)
public class ShadowLegacyWebServiceWork {

    @Implementation
    protected static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
        try {
            @SuppressWarnings("unchecked")
            Service service = Robolectric.buildService((Class<? extends Service>) cls, work).create().get();
            Method onHandleWork = cls.getDeclaredMethod("onHandleWork", Intent.class);
            onHandleWork.setAccessible(true);
            onHandleWork.invoke(service, work);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
