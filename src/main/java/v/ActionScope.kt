/*
 * Pairs an ActionContext with an integer flags value, both read-only.
 */
package v

import n.ActionContext

class ActionScope(val context: ActionContext, val flags: Int)
