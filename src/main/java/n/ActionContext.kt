/*
 * Empty class whose instances the test compares by identity.
 */
package n

class ActionContext
