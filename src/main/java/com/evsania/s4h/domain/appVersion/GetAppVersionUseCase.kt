/*
 * Declares a callable use case reporting whether the app runs as Pro or Lite.
 */
package com.evsania.s4h.domain.appVersion

interface GetAppVersionUseCase {
    sealed class AppVersion {
        object Pro: AppVersion()
        object Lite: AppVersion()
    }

    operator fun invoke(): AppVersion
}
