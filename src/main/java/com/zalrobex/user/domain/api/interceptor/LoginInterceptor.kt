/*
 * Rewrites each outgoing request: form bodies are rebuilt with the client credentials and
 * timezone, plus the three-letter language when it can be read. A LoginVersion header is set, and
 * headers registered through addHeader are applied last. get() returns the interceptor itself.
 */
package com.zalrobex.user.domain.api.interceptor

import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import java.util.Locale
import java.util.MissingResourceException
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

internal class LoginInterceptor(private val apiClientId: String, private val apiClientSecret: String) : WeplanInterceptor<Interceptor>(), Interceptor {
    companion object {
        private const val LOGIN_API_VERSION = 15
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A null or non-form body falls through to the original body, so only form posts gain the
        // extra fields.
        val requestBody = (request.body() as? FormBody)?.let { formBody ->
            addLoginFields(formBody)
        } ?: request.body()

        val newRequest = request.newBuilder()
            .header("LoginVersion", LOGIN_API_VERSION.toString())
            .method(request.method(), requestBody)

        // Registered headers come after LoginVersion, so a registered pair with that name replaces
        // it.
        headers.onEach {
            newRequest.header(it.first, it.second)
        }.also {
            return chain.proceed(newRequest.build())
        }
    }

    private fun addLoginFields(formBody: FormBody): FormBody {
        return copyFormFields(formBody)
            .apply {
                add("client_id", apiClientId)
                add("client_secret", apiClientSecret)

                add("timezone", timezone())
                language()?.let { add("language", it) }
            }
            .build()
    }

    private fun copyFormFields(formBody: FormBody): FormBody.Builder {
        val formBuilder = FormBody.Builder()

        (0 until formBody.size()).onEach { index ->
            val key = formBody.encodedName(index)
            // Values stay in their encoded form and go back through addEncoded, so they are not
            // encoded twice.
            val value = formBody.encodedValue(index)

            formBuilder.addEncoded(key, value)
        }

        return formBuilder
    }

    private fun language() =
        try {
            // When this throws, the language field is left out of the form.
            Locale.getDefault().isO3Language
        } catch (e: MissingResourceException) {
            Logger.error(e, "Error to obtain the current Language ISO")
            null
        }

    private fun timezone() = WeplanDateUtils.defaultTimeZone

    override fun get(): Interceptor {
        return this
    }
}
