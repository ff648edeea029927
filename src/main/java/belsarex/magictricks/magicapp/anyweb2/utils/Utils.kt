/*
 * Compares dot-separated version strings numerically, segment by segment, and returns whether the
 * first is strictly lower.
 */
package belsarex.magictricks.magicapp.anyweb2.utils

object Utils {
    private fun getSplitVersion(version: String): Array<String> {
        val regexSeparator = "\\."
        return version.split(regexSeparator.toRegex()).toTypedArray()
    }

    // True when appVersion is lower than comparableVersion
    fun compareIsMinorVersionThan(appVersion: String, comparableVersion: String): Boolean {
        if (appVersion.isNotEmpty() && comparableVersion.isNotEmpty()) {
            val appVersionArray = getSplitVersion(appVersion)
            // Only the segments of comparableVersion are walked, so extra segments in appVersion
            // are ignored: "1.2" vs "1.2.1" ends on 0 vs 1 and returns true, while "1.2.1" vs
            // "1.2" returns false.
            val comparableVersionArray = getSplitVersion(comparableVersion)

            // Missing segments in appVersion count as 0
            val diff: Int = comparableVersionArray.mapIndexed { i, s ->
                (s.toInt().compareTo(appVersionArray.getOrNull(i)?.toInt() ?: 0))
            }.firstOrNull { it != 0 } ?: 0

            return diff > 0
        }
        // An empty string on either side counts as not lower.
        return false
    }

}
