/*
 * Creates the Retrofit services for the data, login and promotion APIs. Each service runs on its
 * own OkHttp client with 30-second connect, read and write timeouts and the shared Gson converter.
 * LoginInterceptor appends client credentials, timezone and language to form bodies.
 * TokenInterceptor adds a JSON Accept header and the current account's Authorization header, and a
 * logger added last records the final request. One static Retrofit builder is shared, and each
 * service call gives it the new client just before building.
 */
package com.zalrobex.tutarifa.clean.domain.api;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.utils.AppVersionUtils;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.auth.usecase.GetAccessToken;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.DateTimeZone;

import retrofit2.Retrofit;

import timber.log.Timber;

public class RetrofitApiFactory {

    /**
     * This builder is shared: createService sets its client right before build, so the client set
     * by one call stays on the builder until the next call.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(com.zalrobex.utils.ServerUrl.resolve("https://api.mobile-stats.example/0.3/"))
            .addConverterFactory(ConverterFactory.createConverter());

    /**
     * Data calls need only the token. The logger is added after TokenInterceptor, so the logged
     * request already carries the headers.
     */
    public static DataApi createDataService() {
        OkHttpClient client = createOkHttpBuilder()
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(getLogger())
                .build();

        return createService(client, DataApi.class);
    }

    public static LoginApi createLoginService() {
        OkHttpClient client = createOkHttpBuilder()
                .addInterceptor(new LoginInterceptor())
                .addInterceptor(getLogger())
                .build();

        return createService(client, LoginApi.class);
    }

    /**
     * Promotion needs both interceptors: the form gains client fields and the request gains the
     * account token.
     */
    public static PromoteUserApi createPromoteUserService() {
        OkHttpClient client = createOkHttpBuilder()
                .addInterceptor(new LoginInterceptor())
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(getLogger())
                .build();

        return createService(client, PromoteUserApi.class);
    }


    private static OkHttpClient.Builder createOkHttpBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS);
    }

    private static <Service> Service createService(OkHttpClient client, Class<Service> clazz) {
        Retrofit retrofit = builder.client(client)
                .build();

        return retrofit.create(clazz);
    }

    /**
     * Full bodies are logged only when AppWePlan.debug is set; otherwise logging is off.
     */
    private static HttpLoggingInterceptor getLogger() {
        return new HttpLoggingInterceptor(new TimberLogger())
                .setLevel(AppWePlan.debug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    }

    private static String getAppVersion() {
        return String.valueOf(AppVersionUtils.getAppVersion(AppWePlan.getInstance()));
    }

    private static String getOSVersion() {
        return String.valueOf(OSVersionUtils.getAndroidVersion());
    }

    private static class LoginInterceptor implements Interceptor {

        private static class Params {
            //App data
            private static final String CLIENT_ID = "client_id";
            private static final String CLIENT_SECRET = "client_secret";
            //Language params
            private static final String TIMEZONE = "timezone";
            private static final String LANGUAGE = "language";
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            RequestBody body = originalRequest.body();
            // Only form bodies are rebuilt. Other bodies, including none, pass through unchanged,
            // though the request is still rebuilt with the same method and body.
            if (body instanceof FormBody) {
                body = appendValues((FormBody) body);
            }

            Request newRequest = originalRequest.newBuilder()
                    .method(originalRequest.method(), body)
                    .build();

            return chain.proceed(newRequest);
        }

        private FormBody appendValues(FormBody body) {

            // The original fields come first and the appended ones follow, e.g. grant_type and
            // username stay ahead of client_id.
            FormBody.Builder builderFormBody = createFormBuilderFromOriginalRequest(body);
            builderFormBody.add(Params.CLIENT_ID, "iRunItlTPNheVMNLr+TYB5YLe9WyRLNwLhXYlDrsHmatLbYteUG7722ASce0m6Qx+fPKowLEN3oMVToAGtaubebrgsOCWX33H2mFHhyKZwkNBwns7cg=");
            builderFormBody.add(Params.CLIENT_SECRET, "F2LdvqLUTev/rreyiLaufnWsG7znj3Lfq9THqXLYuXchd0l6QvkLwFUPGOFBJv4Z5HqmMyYFHWUmYXVYzwBaZncfJMXwnlTY37cSIQv8stuAjVF3n2M=");
            // The timezone is the Joda default zone id, such as Europe/Paris.
            builderFormBody.add(Params.TIMEZONE, getCurrentTimeZone());

            String language = getCurrentLanguageIso();
            // The language field is left out rather than sent empty when the locale has no
            // three-letter code.
            if (language != null) {
                builderFormBody.add(Params.LANGUAGE, language);
            }

            return builderFormBody.build();
        }

        private FormBody.Builder createFormBuilderFromOriginalRequest(FormBody originalBody) {
            FormBody.Builder builder = new FormBody.Builder();
            int size = originalBody.size();
            for (int index = 0; index < size; index++) {
                // Copies the already-encoded names and values with addEncoded, so they are not
                // percent-encoded a second time.
                builder.addEncoded(originalBody.encodedName(index), originalBody.encodedValue(index));
            }

            return builder;
        }

        private String getCurrentLanguageIso() {
            String language = null;
            try {
                // getISO3Language throws MissingResourceException when no three-letter code
                // exists; the error is then logged and null returned.
                language = Locale.getDefault().getISO3Language();
            } catch (MissingResourceException missingResourceException) {
                Timber.e(missingResourceException, "Error to obtain the current Language ISO");
            }

            return language;
        }

        private String getCurrentTimeZone() {
            return DateTimeZone.getDefault().toString();
        }

    }

    private static class TokenInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            // header replaces any existing Accept or Authorization value instead of adding a
            // second one.
            Request newRequest = originalRequest.newBuilder()
                    .header("Accept", "application/json")
                    .header("Authorization", getAuthAccessToken())
                    .method(originalRequest.method(), originalRequest.body())
                    .build();

            return chain.proceed(newRequest);
        }

        /**
         * Builds a new repository and use case on every request and reads the token synchronously
         * through now(). The header value joins the token type and the token with a space, e.g.
         * type Bearer and token abc give Bearer abc.
         */
        private static String getAuthAccessToken() {
            AccountRepository repository = new AccountRepositoryFactory().createRepository();
            GetAccessToken<BasicAccessToken> getAccessToken = new GetAccessToken<>(repository);
            BasicAccessToken basicAccessToken = getAccessToken.ofCurrentAccount().now();

            return basicAccessToken.getType() + " " + basicAccessToken.getToken();
        }
    }

    private static class TimberLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(String message) {
            // Every HTTP log line goes to Timber at info level under the WeplanApi tag.
            Timber.tag("WeplanApi").i(message);
        }
    }
}
