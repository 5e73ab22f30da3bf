/*
 * Maps the settings flag to a version: Lite when SettingsManager.isLiteVersion() returns true,
 * otherwise Pro. The flag is read on every invocation rather than cached.
 */
package com.evsania.s4h.domain.appVersion.imp

import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.appVersion.GetAppVersionUseCase
import javax.inject.Inject

class GetAppVersionUseCaseImp @Inject constructor(
    val settingsManager: SettingsManager
): GetAppVersionUseCase {
    override operator fun invoke(): GetAppVersionUseCase.AppVersion {
        return if (settingsManager.isLiteVersion()) GetAppVersionUseCase.AppVersion.Lite else GetAppVersionUseCase.AppVersion.Pro
    }
}
