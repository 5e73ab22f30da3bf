/*
 * Always reports Pro and ignores the injected SettingsManager, so code using it behaves as the Pro
 * version whatever the settings say.
 */
package com.evsania.s4h.domain.appVersion.imp

import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.appVersion.GetAppVersionUseCase
import javax.inject.Inject

class GetAppVersionUseCaseImpMock @Inject constructor(
    val settingsManager: SettingsManager
): GetAppVersionUseCase {
    override operator fun invoke(): GetAppVersionUseCase.AppVersion {
        return GetAppVersionUseCase.AppVersion.Pro
    }
}
