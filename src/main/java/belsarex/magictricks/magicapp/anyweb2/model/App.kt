package belsarex.magictricks.magicapp.anyweb2.model

/**
 * Every field has a default, so Gson builds entries through the no-argument constructor and an
 * entry without a link gets an empty string rather than null.
 */
data class App(val android_id: String = "", val description: String = "", val image: String = "", val video: String = "", val link: String = "")
