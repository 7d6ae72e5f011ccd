/*
 * Keeps one JWT string in the private "WeplanApiCredential" preferences and rebuilds a credential
 * from it on read. get returns null until setCredentials has stored a token.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.content.SharedPreferences

internal class JwtTokenStorage(context: Context) : CredentialsHolder<JwtTokenStorage.JwtApiCredential> {

    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("WeplanApiCredential", Context.MODE_PRIVATE)
    }

    override fun setCredentials(apiCredential: AuthToken) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putString("JwtToken", apiCredential.jwtToken).apply()
    }

    override fun get(): JwtApiCredential? {
        val jwtToken = preferences.getString("JwtToken", null) ?: return null
        return JwtApiCredential(jwtToken)
    }

    class JwtApiCredential(private val jwtToken: String) : AuthToken {
        override fun getJwtToken(): String = jwtToken
    }

}
