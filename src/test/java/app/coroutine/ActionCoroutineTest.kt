/*
 * Checks ActionCoroutine as a suspend CoroutineScope lambda: each launch gets a fresh scope
 * holding the shared context, and results or errors reach the completion or are thrown.
 */
package app.coroutine

import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.*
import kotlin.test.*
import kotlinx.coroutines.*
import n.ActionContext
import v.ActionScope

class ActionCoroutineTest {
    private val context = ActionContext()

    @Test
    fun runsTheBlockOnceARun() = runBlocking {
        val scopes = mutableListOf<ActionScope>()
        // The delay makes the callback actually suspend before it records its scope.
        val coroutine = ActionCoroutine({ s, c ->
            suspend { delay(1); scopes += s }.startCoroutineUninterceptedOrReturn(c)
        }, context, null) as suspend CoroutineScope.() -> Unit
        launch(block = coroutine).join()
        launch(block = coroutine).join()
        // Two distinct scopes mean a new ActionScope is made for each run.
        assertEquals(2, scopes.distinct().size)
        assertTrue(scopes.all { it.context === context })
    }

    @Test
    fun suspendsResumesAndFails() {
        var saved: Continuation<Unit>? = null
        var calls = 0
        var done: Result<Unit>? = null
        val coroutine = ActionCoroutine({ _, c -> calls++; saved = c; COROUTINE_SUSPENDED }, context, null)
        val completion = Continuation<Unit>(EmptyCoroutineContext) { done = it }
        // When called directly, the callback's suspension marker comes back unchanged.
        assertSame(COROUTINE_SUSPENDED, coroutine(GlobalScope, completion))
        saved!!.resume(Unit)
        assertEquals(Result.success(Unit), done)
        assertEquals(1, calls)
        val error = IllegalStateException()
        coroutine(GlobalScope, completion)
        // Resuming with an exception completes the caller's completion with that same error.
        saved!!.resumeWithException(error)
        assertSame(error, done!!.exceptionOrNull())
        val thrower = ActionCoroutine({ _, _ -> throw error }, context, null)
        assertSame(error, assertFails { thrower(GlobalScope, completion) })
    }
}
