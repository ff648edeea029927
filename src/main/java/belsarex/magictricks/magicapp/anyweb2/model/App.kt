package belsarex.magictricks.magicapp.anyweb2.model

/**
 * Link defaults to an empty string, so JSON entries without a link still build.
 */
data class App(val android_id: String, val description: String, val image: String, val video: String, val link: String = "")
