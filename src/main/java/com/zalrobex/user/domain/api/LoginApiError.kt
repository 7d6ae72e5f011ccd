/*
 * Maps login error strings to constants; get needs an exact match and returns UNKNOWN for null or
 * any other text.
 */
package com.zalrobex.user.domain.api

enum class LoginApiError(val error: String) {
    UNKNOWN("Unknown"),
    USER_NOT_FOUND("UserNotFound"),
    INVALID_CREDENTIALS("InvalidAPICredentials"),
    WRONG_CREDENTIALS("WrongUsernamePassword"),
    EMPTY_REFRESH_TOKEN("EmptyRefreshToken");

    companion object {
        fun get(error: String?) = values()
            .firstOrNull { it.error == error } ?: UNKNOWN
    }
}
