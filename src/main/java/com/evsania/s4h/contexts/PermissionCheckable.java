/*
 * Lets a host request a list of permissions under a request code, and gives the outcomes as a
 * Kotlin Flow of PermissionResult values.
 */
package com.evsania.s4h.contexts;

import com.evsania.s4h.activities.BaseEvsaNiaActivityWithPermission;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface PermissionCheckable {
    void checkPermissions(List<String> list, int reqCode);
    Flow<BaseEvsaNiaActivityWithPermission.PermissionResult> getPermissionFlow();
}
