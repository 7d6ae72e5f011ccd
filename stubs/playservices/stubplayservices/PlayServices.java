package stubplayservices;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for Google Play services on the phone (a host service), installed and up to date (Availability): a
 * GoogleApiClient that asks only for the Credentials (Smart Lock) and Google Sign-In APIs connects at once; one for any
 * other API never connects, as none is served here. The Credentials API keeps in memory, for the process, the
 * credentials the app saves and answers a request from them. Google Sign-In (SignInApi) opens the sign-in of a phone
 * with no Google account (SignInHub), which ends cancelled. The maps (MapFragment, MarkerIcons) hand over a map that
 * answers defaults and keeps what is drawn on it. The fused location provider (FusedLocation) passes on the locations
 * the phone reports. Activity recognition (ActivityRecognition) sees the phone lie still and reports entering STILL.
 * Robolectric shadows: name ClientBuilder, CredentialsApi, Availability, SignInApi, MapFragment, MarkerIcons,
 * FusedLocation and ActivityRecognition in @Config(shadows = ...), with
 * instrumentedPackages = {CLIENT_PACKAGE, CREDENTIALS_PACKAGE}.
 */
public final class PlayServices {

    public static final String CLIENT_PACKAGE = "com.google.android.gms.common.api";
    public static final String CREDENTIALS_PACKAGE = "com.google.android.gms.internal.auth-api";

    private static final List<Credential> STORE = new ArrayList<>();

    private PlayServices() {
    }

    /** What the app has saved, oldest first. */
    public static synchronized List<Credential> savedCredentials() {
        return new ArrayList<>(STORE);
    }

    private static boolean sameCredential(Credential a, Credential b) {
        return a.getId().equals(b.getId()) && TextUtils.equals(a.getAccountType(), b.getAccountType());
    }

    /** The builder of the app's GoogleApiClients. */
    @Implements(GoogleApiClient.Builder.class)
    public static class ClientBuilder {

        @RealObject private GoogleApiClient.Builder builder;
        private Context context;
        private final List<Api<?>> apis = new ArrayList<>();
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<GoogleApiClient.OnConnectionFailedListener> failedListeners = new ArrayList<>();

        @Implementation
        protected void __constructor__(Context context) {
            this.context = context;
        }

        @Implementation
        protected GoogleApiClient.Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            apis.add(api);
            return builder;
        }

        @Implementation
        protected <O extends Api.ApiOptions.HasOptions> GoogleApiClient.Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return builder;
        }

        @Implementation
        protected GoogleApiClient.Builder addScope(Scope scope) {
            return builder;
        }

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback) {
            callbacks.add(callback);
            return builder;
        }

        @Implementation
        protected GoogleApiClient.Builder addOnConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return builder;
        }

        @Implementation
        protected GoogleApiClient build() {
            boolean served = true;
            for (Api<?> api : apis) {
                served &= api == Auth.CREDENTIALS_API || api == Auth.GOOGLE_SIGN_IN_API;
            }
            return new Client(context, served, callbacks, failedListeners);
        }
    }

    /** A client of the served APIs: connecting tells its callbacks on the main looper, as Play services does. */
    static class Client extends GoogleApiClient {

        private final Context context;
        private final boolean served;
        private final List<ConnectionCallbacks> callbacks;
        private final List<OnConnectionFailedListener> failedListeners;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean connected;

        Client(Context context, boolean served, List<ConnectionCallbacks> callbacks,
               List<OnConnectionFailedListener> failedListeners) {
            this.context = context;
            this.served = served;
            this.callbacks = new ArrayList<>(callbacks);
            this.failedListeners = new ArrayList<>(failedListeners);
        }

        @Override
        public void connect() {
            if (!served || connected) {
                return;
            }
            connected = true;
            handler.post(() -> {
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                    callback.onConnected(null);
                }
            });
        }

        @Override
        public ConnectionResult blockingConnect() {
            connect();
            return getConnectionResult(null);
        }

        @Override
        public ConnectionResult blockingConnect(long time, TimeUnit unit) {
            return blockingConnect();
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public void reconnect() {
            disconnect();
            connect();
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            reconnect();
            return new Done<>(Status.RESULT_SUCCESS);
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            return connected;
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            return connected ? ConnectionResult.RESULT_SUCCESS : new ConnectionResult(ConnectionResult.API_UNAVAILABLE);
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callback) {
            return callbacks.contains(callback);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.remove(callback);
        }

        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
            return failedListeners.contains(listener);
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.remove(listener);
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public Looper getLooper() {
            return Looper.getMainLooper();
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }

    /** Auth.CredentialsApi: the credential store. */
    @Implements(className = "com.google.android.gms.internal.auth-api.zzi")
    public static class CredentialsApi {

        /** The last saved credential that the request accepts (a password one, or one of its account types). */
        @Implementation
        protected PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
            Credential found = null;
            synchronized (PlayServices.class) {
                List<String> types = Arrays.asList(request.getAccountTypes());
                for (Credential credential : STORE) {
                    boolean password = credential.getAccountType() == null && request.isPasswordLoginSupported();
                    if (password || types.contains(credential.getAccountType())) {
                        found = credential;
                    }
                }
            }
            Status status = found != null ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.SIGN_IN_REQUIRED);
            Credential credential = found;
            return new Done<>(new CredentialRequestResult() {
                @Override
                public Credential getCredential() {
                    return credential;
                }

                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }

        /** Saving replaces a credential of the same id and account type. */
        @Implementation
        protected PendingResult<Status> save(GoogleApiClient client, Credential credential) {
            synchronized (PlayServices.class) {
                STORE.removeIf(saved -> sameCredential(saved, credential));
                STORE.add(credential);
            }
            return new Done<>(Status.RESULT_SUCCESS);
        }

        @Implementation
        protected PendingResult<Status> delete(GoogleApiClient client, Credential credential) {
            boolean removed;
            synchronized (PlayServices.class) {
                removed = STORE.removeIf(saved -> sameCredential(saved, credential));
            }
            return new Done<>(removed ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.ERROR));
        }

        @Implementation
        protected PendingResult<Status> disableAutoSignIn(GoogleApiClient client) {
            return new Done<>(Status.RESULT_SUCCESS);
        }

        /** The device has no accounts to offer: the picker is an intent that nothing here answers. */
        @Implementation
        protected PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
            return PendingIntent.getActivity(client.getContext(), 0, new Intent("stubplayservices.HINT_PICKER"),
                    PendingIntent.FLAG_IMMUTABLE);
        }

        @Resetter
        public static void reset() {
            synchronized (PlayServices.class) {
                STORE.clear();
            }
        }
    }

    /** GoogleApiAvailability: Play services is installed, enabled and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class Availability {

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** Auth.GoogleSignInApi: the sign-in intent opens this phone's Google sign-in. */
    @Implements(className = "com.google.android.gms.auth.api.signin.internal.zzf")
    public static class SignInApi {

        @Implementation
        protected Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setClass(client.getContext(), SignInHub.class);
        }
    }

    /** Google sign-in on a phone with no Google account: there is none to pick, so it ends cancelled. */
    public static class SignInHub extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent().putExtra("googleSignInStatus",
                    new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
            finish();
        }
    }

    /**
     * SupportMapFragment: the map that Play services draws; here a map (and its camera updates) whose calls answer
     * defaults and that keeps the circles and markers drawn on it (the last map handed over).
     */
    @Implements(SupportMapFragment.class)
    public static class MapFragment {

        private static final List<CircleOptions> CIRCLES = new ArrayList<>();
        private static final List<MarkerOptions> MARKERS = new ArrayList<>();

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            synchronized (PlayServices.class) {
                CIRCLES.clear();
                MARKERS.clear();
            }
            CameraUpdateFactory.zza(answering(ICameraUpdateFactoryDelegate.class)); // set up with the map, as Play services does
            callback.onMapReady(new GoogleMap(answering(IGoogleMapDelegate.class)));
        }

        public static List<CircleOptions> circles() {
            synchronized (PlayServices.class) {
                return new ArrayList<>(CIRCLES);
            }
        }

        public static List<MarkerOptions> markers() {
            synchronized (PlayServices.class) {
                return new ArrayList<>(MARKERS);
            }
        }

        /** A map object (or one it returns) that keeps the circles and markers added and answers defaults. */
        static <T> T answering(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
                synchronized (PlayServices.class) {
                    if (method.getName().equals("addCircle")) {
                        CIRCLES.add((CircleOptions) args[0]);
                    } else if (method.getName().equals("addMarker")) {
                        MARKERS.add((MarkerOptions) args[0]);
                    }
                }
                Class<?> returns = method.getReturnType();
                if (returns.isInterface()) {
                    return answering(returns);
                }
                return returns.isPrimitive() && returns != void.class ? Array.get(Array.newInstance(returns, 1), 0) : null;
            }));
        }
    }

    /** BitmapDescriptorFactory: Play services makes the marker icons; here an icon is an empty handle. */
    @Implements(BitmapDescriptorFactory.class)
    public static class MarkerIcons {

        @Implementation
        protected static BitmapDescriptor defaultMarker(float hue) {
            return new BitmapDescriptor(MapFragment.answering(IObjectWrapper.class));
        }
    }

    /**
     * FusedLocationProviderClient: the fused provider passes on what the phone's own location providers report (its
     * LocationManager: the passive provider hears them all), the last known location and updates as they come, at the
     * request's pace and for its number of updates and duration, on the looper given (else the caller's). A callback
     * has one listener on the phone, so that a new request replaces its earlier one, from whichever thread it comes.
     */
    @Implements(FusedLocationProviderClient.class)
    public static class FusedLocation {

        @RealObject private FusedLocationProviderClient client;
        private final Map<LocationCallback, LocationListener> listeners = new ConcurrentHashMap<>();

        private LocationManager phone() {
            return client.getApplicationContext().getSystemService(LocationManager.class);
        }

        @Implementation
        protected Task<Location> getLastLocation() {
            return Tasks.forResult(phone().getLastKnownLocation(LocationManager.PASSIVE_PROVIDER));
        }

        @Implementation
        protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            LocationListener listener = listeners.computeIfAbsent(callback,
                    c -> location -> c.onLocationResult(LocationResult.create(Collections.singletonList(location))));
            android.location.LocationRequest platform = new android.location.LocationRequest.Builder(request.getInterval())
                    .setMinUpdateIntervalMillis(request.getFastestInterval()).setMaxUpdates(request.getNumUpdates())
                    .setDurationMillis(Math.max(1, request.getExpirationTime() - SystemClock.elapsedRealtime())).build();
            Handler handler = new Handler(looper != null ? looper : Looper.myLooper());
            phone().requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, platform, handler::post, listener);
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> removeLocationUpdates(LocationCallback callback) {
            LocationListener listener = listeners.get(callback);
            if (listener != null) {
                phone().removeUpdates(listener);
            }
            return Tasks.forResult(null);
        }
    }

    /**
     * ActivityRecognitionClient: activity recognition on a phone that lies still. A transition request that asks for
     * entering STILL gets that transition, sent to its PendingIntent (on the main looper) as Play services puts it in
     * the intent; the request's transitions are read from its parcel, as Play services receives it.
     */
    @Implements(ActivityRecognitionClient.class)
    public static class ActivityRecognition {

        @RealObject private ActivityRecognitionClient client;

        @Implementation
        protected Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent callback) {
            Parcel parcel = Parcel.obtain();
            request.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            SafeParcelReader.validateObjectHeader(parcel);
            List<ActivityTransition> asked = SafeParcelReader.createTypedList(parcel, SafeParcelReader.readHeader(parcel),
                    ActivityTransition.CREATOR); // field 1: the transitions
            parcel.recycle();
            ActivityTransition still = new ActivityTransition.Builder().setActivityType(DetectedActivity.STILL)
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER).build();
            if (asked.contains(still)) {
                Intent intent = new Intent();
                SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Collections.singletonList(
                        new ActivityTransitionEvent(DetectedActivity.STILL, ActivityTransition.ACTIVITY_TRANSITION_ENTER,
                                SystemClock.elapsedRealtimeNanos()))), intent,
                        "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        callback.send(client.getApplicationContext(), 0, intent);
                    } catch (PendingIntent.CanceledException e) {
                        // cancelled by the app: Play services drops its updates
                    }
                });
            }
            return Tasks.forResult(null);
        }
    }

    /** A result that is ready: await() returns it, a callback gets it on the main looper. */
    static class Done<R extends Result> extends PendingResult<R> {

        private final R result;

        Done(R result) {
            this.result = result;
        }

        @Override
        public R await() {
            return result;
        }

        @Override
        public R await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
