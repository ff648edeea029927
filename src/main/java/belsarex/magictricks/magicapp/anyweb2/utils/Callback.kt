package belsarex.magictricks.magicapp.anyweb2.utils

/**
 * A step to run once an asynchronous job ends; callers pass it as a lambda.
 */
fun interface Callback {
    /**
     * Takes no arguments and returns nothing, so the job's outcome is not passed in.
     */
    fun call()
}
