// Stand-in for the asyncawait library (co.metalab.asyncawait), which no registry here serves:
// the block given to await runs on a background thread, the rest of the async block resumes on
// the main thread.
package co.metalab.asyncawait

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine

fun Any.async(block: suspend AsyncController.() -> Unit) {
    block.startCoroutine(AsyncController(), Continuation(EmptyCoroutineContext) { it.getOrThrow() })
}

class AsyncController {
    private val mainHandler = Handler(Looper.getMainLooper())

    suspend fun <V> await(f: () -> V): V = suspendCoroutine { continuation ->
        Thread {
            val result = runCatching(f)
            mainHandler.post { continuation.resumeWith(result) }
        }.start()
    }
}
