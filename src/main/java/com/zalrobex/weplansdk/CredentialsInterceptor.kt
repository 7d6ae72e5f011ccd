/*
 * Rewrites every outgoing OkHttp request before it is sent. When the body is a form, it is rebuilt
 * with the original fields first, then client credentials, the default time zone and, when one can
 * be resolved, the three-letter language code; any other body passes through unchanged. Each
 * request also gets an X-User-Id header from the stored SDK account, then every name/value pair in
 * the inherited headers list. The account repository is looked up lazily from the context, so it
 * is first touched only when a request needs the account id.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import java.util.Locale
import java.util.MissingResourceException
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource

class CredentialsInterceptor(
    private val context: Context,
    private val clientCredentials: ClientCredentials)
    : ResponseWithHeaders<Interceptor>(),
    Interceptor {

    /**
     * A zero-length body with no content type, backed by an empty okio Buffer.
     */
    private class EmptyResponseBody: ResponseBody() {
        override fun contentLength(): Long = 0L
        override fun contentType(): MediaType? = null
        override fun source(): BufferedSource = Buffer()
    }

    private val sdkConfigLazy = lazy {
        context.getRepositoryProvider()
            .getSdkAccountRepository()
    }

    @Suppress("Unused")
    private val cellDataSource = lazy {
        context.getRepositoryProvider()
            .getCellDataSource()
    }

    @Suppress("Unused")
    private val bodyEmpty = lazy {
        EmptyResponseBody()
    }

    /**
     * FormBody cannot be changed, so its fields are copied into a new builder and the extra fields
     * appended; for example, a=1 becomes a=1, client_id, client_secret, timezone and, for an
     * English locale, language=eng.
     */
    private fun FormBody.addCredentials(): FormBody {
        return copyFormBody()
                .add("client_id", clientCredentials.getKey())
                .add("client_secret", clientCredentials.getSecret())
                .add("timezone", getTimeZone())
                .apply { getLanguage()?.let { add("language", it) } }
                .build()
    }

    private fun FormBody.copyFormBody(): FormBody.Builder =
            FormBody.Builder().apply {
                // addEncoded keeps the copied names and values exactly as already encoded, so they
                // are not percent-encoded a second time.
                repeat(this@copyFormBody.size()) {
                    addEncoded(encodedName(it), encodedValue(it))
                }
            }

    private fun getLanguage(): String? {
        return try {
            // isO3Language throws MissingResourceException when the locale has no three-letter
            // code; the null result makes addCredentials leave out the language field.
            Locale.getDefault().isO3Language
        } catch (e: MissingResourceException) {
            Logger.Log.error(e, "Error to obtain the current Language ISO")
            null
        }
    }

    private fun getTimeZone(): String = WeplanDateUtils.getDefaultTimeZone()

    private val sdkConfig: SdkAccountRepository by sdkConfigLazy

    /**
     * Read again on every request, so a change to the stored account shows up in the next header;
     * the value is null unless hasValidWeplanAccount passes.
     */
    private val weplanAccountId: Int?
        get() = with(sdkConfig.getSdkAccount()) {
            if (hasValidWeplanAccount()) weplanAccountId else null
        }

    override fun getRaw(): Interceptor = this

    @Suppress("NewApi")
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        var body = original.body()

        if (body is FormBody) {
            body = body.addCredentials()
        }

        // Only the method and body are replaced; the URL, the headers already present and the tag
        // come over from the original request.
        val request = original.newBuilder()
                .method(original.method(), body)

        // A null account id is sent as the text "null", because Kotlin's toString on a null
        // receiver returns that string.
        request.header("X-User-Id", weplanAccountId.toString())

        // header() replaces any earlier value with the same name, so a later pair wins, including
        // over X-User-Id if that name appears in the list.
        headers.forEach {
            request.header(it.first, it.second)
        }

        return chain.proceed(request.build())
    }

}
