/*
 * Compares the installed app's version name with a latest version string, both read as
 * major.minor.patch, and returns a VersionStatus. It returns OK when the app version is null or
 * when the attempt yields no status.
 */
package com.belteto.belteto.common.utils

import android.content.Context
import com.bixlabs.bkotlin.attemptSafe
import com.bixlabs.bkotlin.getVersionName
import com.belteto.belteto.common.enums.VersionStatus

object VersionChecker {
    fun isVersionStillValid(context: Context, latestVersion: String): VersionStatus {
        val (appVersion) = attemptSafe { getVersionName(context) }
        // A null app version returns OK without any comparison.
        return if (appVersion === null) VersionStatus.OK else attemptSafe {
            val appSplit = appVersion.split(".")
            val latestSplit = latestVersion.split(".")

            if (latestSplit.isEmpty()) VersionStatus.OK
            else {
                // Indexing assumes three numeric parts in each string; "2.3" or "2.3.x" makes
                // these lines throw inside attemptSafe.
                val appMajor = appSplit[0].toInt()
                val appMinor = appSplit[1].toInt()
                val appPatch = appSplit[2].toInt()
                val latestMajor = latestSplit[0].toInt()
                val latestMinor = latestSplit[1].toInt()
                val latestPatch = latestSplit[2].toInt()

                // Major is compared first. E.g. 1.9.9 against 2.0.0 is BREAKING_CHANGE and 2.3.1
                // against 2.4.0 is UPDATE_AVAILABLE. An app ahead of latest, such as 3.0.0 against
                // 2.5.0, is OK.
                return@attemptSafe if (appMajor < latestMajor) {
                    VersionStatus.BREAKING_CHANGE // MAJOR VERSION CHANGED, APP NEEDS UPDATE
                } else if (appMajor == latestMajor && (appMinor < latestMinor || (appMinor == latestMinor && appPatch < latestPatch))) {
                    VersionStatus.UPDATE_AVAILABLE // MINOR or PATCH are out of date, suggest update
                } else {
                    VersionStatus.OK // EVERYTHING CHECKS OUT
                }
            }
        }.orElse(VersionStatus.OK)
    }
}
