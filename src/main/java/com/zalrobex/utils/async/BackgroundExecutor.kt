/*
 * Shared background pool sized at twice the processor count, so 4 cores give 8 threads. Because
 * executor is a var, submit uses whichever executor is set at call time.
 */
package com.zalrobex.utils.async

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object BackgroundExecutor {
    var executor: ExecutorService = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2)

    fun <T> submit( task: () -> T): Future<T> = executor.submit(Callable { task() })
}
