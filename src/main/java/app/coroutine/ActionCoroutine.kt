/*
 * Runs a stored block through a suspendable two-state machine that can be called as a function of
 * a scope and a continuation. The invoke method builds a fresh instance with create and starts it
 * with a Unit result, while label decides whether a later resume finishes the run.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "VIRTUAL_MEMBER_HIDDEN")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.CoroutineScope
import n.ActionContext
import v.ActionScope
import v0.b_2

class ActionCoroutine(
        private val block: b_2,
        private val context: ActionContext,
        completion: Continuation<Any?>?
) : ContinuationImpl(completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    var label = 0

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
            (create(p1, p2) as ActionCoroutine).invokeSuspend(Result.success(Unit))

    /**
     * The value argument is ignored, and each instance starts with label 0.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
            ActionCoroutine(block, context, completion as Continuation<Any?>)

    // State 0 starts the call into block, state 1 is the resume after it suspended.
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                val scope = ActionScope(context, 4)
                // Set before the call so that a resume after suspension enters state 1 rather than
                // rerunning the block.
                label = 1
                if (block.a(scope, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            1 -> {
                result.getOrThrow()
                return Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

}
