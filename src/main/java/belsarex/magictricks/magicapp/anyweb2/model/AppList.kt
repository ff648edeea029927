/*
 * Holds the app entries that Gson reads from the JSON "apps" array.
 */
package belsarex.magictricks.magicapp.anyweb2.model

data class AppList(val apps: List<App>)
