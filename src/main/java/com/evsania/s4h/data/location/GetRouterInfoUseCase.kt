/*
 * Contract for a synchronous lookup of the current or nearest Wi-Fi router.
 */
package com.evsania.s4h.data.location

import com.evsania.s4h.service.RouterInfo

interface GetRouterInfoUseCase {
    operator  fun invoke(): RouterInfo
}
