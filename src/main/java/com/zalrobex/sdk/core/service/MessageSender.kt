/*
 * Extension that sends a Message through a Messenger and turns any thrown exception into a logged
 * null result.
 */
package com.zalrobex.sdk.core.service

import android.os.DeadObjectException
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

import com.zalrobex.utils.logger.Logger

import java.lang.reflect.InvocationTargetException

/**
 * Sends the message, logging any failure. Returns null when the message could not be sent.
 */
fun Messenger.sendMessageSafely(message: Message): Unit? {
    // send returns Unit, so a non-null result means the message was passed on; callers such as
    // requestSdkAction use the null to pick their fallback.
    return try {
        this.send(message)
    } catch (ex: RuntimeException) {
        Logger.error(ex, "runEx sending message to host app. Proccess is dead?")
        null
    } catch (ex: InvocationTargetException) {
        Logger.error(ex, "invEx sending message to host app. Proccess is dead?")
        null
    } catch (ex: DeadObjectException) {
        Logger.error(ex, "deadEx sending message to host app. Proccess is dead?")
        null
    } catch (ex: RemoteException) {
        Logger.error(ex, "remEx sending message to host app. Proccess is dead?")
        null
    } catch (ex: Exception) {
        Logger.error(ex, "ex sending message to host app. Proccess is dead?")
        null
    }
}
