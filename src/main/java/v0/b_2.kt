/*
 * Matches a suspend function's compiled shape: continuation last, returning a result or the
 * suspension marker.
 */
package v0

import kotlin.coroutines.Continuation
import v.ActionScope

fun interface b_2 {
    fun a(scope: ActionScope, continuation: Continuation<Unit>): Any?
}
