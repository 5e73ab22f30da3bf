package com.evsania.s4h.contexts;

import com.evsania.s4h.service.EvsaniaServiceInterface;

/**
 * For screens shown only while the protection service is bound.
 */
public interface HaveServiceConnection {
    EvsaniaServiceInterface service();
}
