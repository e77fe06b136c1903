/*
 * Compares the installed app version with the configured latest Android version, then shows an
 * update dialog on uiCoroutineScope, passing true only when the change is breaking.
 */
package com.belteto.belteto.ui.controllers

import com.belteto.belteto.common.enums.VersionStatus
import com.belteto.belteto.common.utils.VersionChecker
import com.belteto.belteto.domain.models.configurations.AppConfigurationModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun HomeController.checkAppVersion(configuration: AppConfigurationModel) {
    val status = VersionChecker.isVersionStillValid(context, configuration.androidLatestVersion)
    // Breaking changes are reported at once; anything else waits a few seconds
    if (status != VersionStatus.BREAKING_CHANGE) delay(3000)
    uiCoroutineScope.launch {
        // Statuses other than UPDATE_AVAILABLE and BREAKING_CHANGE still wait the three seconds,
        // then show nothing.
        when (status) {
            VersionStatus.UPDATE_AVAILABLE -> displayUpdateAvailableDialog()
            VersionStatus.BREAKING_CHANGE -> displayUpdateAvailableDialog(true)
            else -> { /* NO-OP */
            }
        }
    }
}
