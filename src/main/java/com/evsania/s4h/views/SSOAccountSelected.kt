/*
 * Carries one chosen SSOAccount as a single value.
 */
package com.evsania.s4h.views

import com.evsania.s4h.data.network.models.SSOAccount

class SSOAccountSelected(val account: SSOAccount)
