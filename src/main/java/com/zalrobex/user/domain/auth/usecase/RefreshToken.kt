/*
 * Runs doAfter after any token refresh that is needed. If the stored token has expired and has a
 * refresh token, the current-token lookup runs on a new thread and doAfter is posted afterwards.
 * Otherwise doAfter runs at once on the calling thread.
 */
package com.zalrobex.user.domain.auth.usecase

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository

class RefreshToken(private val accountRepository: SdkAccountRepository<*, *>) {

    fun refreshToken(doAfter: () -> Unit) {
        accountRepository.peekCurrentAccessToken()?.takeIf { it.hasExpired() }?.takeIf { !TextUtils.isEmpty(it.refreshToken) }?.let {
            // Captured so doAfter can be posted back to the caller's thread, or the main thread if it has no looper.
            val looper = Looper.myLooper() ?: Looper.getMainLooper()
            val refreshTokenRunnable: Runnable = RefreshTokenRunnable(looper, doAfter)
            Thread(refreshTokenRunnable).start()
            return
        } ?: kotlin.run {
            doAfter()
        }
    }

    private inner class RefreshTokenRunnable(
        private val looper: Looper,
        private val doAfter: () -> Unit
    ) : Runnable {
        override fun run() {
            // Its result is ignored; only the repository's work in producing a current token
            // matters here.
            accountRepository.getCurrentAccessToken()
            Handler(looper).post { doAfter() }
        }
    }

}
