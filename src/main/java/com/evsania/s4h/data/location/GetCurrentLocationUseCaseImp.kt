/*
 * Gets a single high-accuracy fix from the fused location provider and turns its callbacks into a
 * suspending Result. On success it returns a Location built from latitude, longitude and fix time.
 * It returns a localized error when the GPS or permission check fails, when the fix is null, or
 * when the request fails.
 */
package com.evsania.s4h.data.location

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.evsania.domain.Location
import com.evsania.s4h.R
import com.evsania.s4h.data.Result
import com.evsania.s4h.utils.checkLocationPermission
import com.evsania.s4h.utils.isGPSEnabled

import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GetCurrentLocationUseCaseImp @Inject constructor(
    val context: Context
) : GetCurrentLocationUseCase {

    /**
     * Created once per instance from the injected context and reused on every call.
     */
    private val fusedLocationProviderClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    @SuppressLint("MissingPermission")
    override suspend fun invoke(): Result<Location> {
        return withContext(Dispatchers.IO) {
           // A Task fires either its success or its failure listener, and the precheck branch
           // resumes directly, so the continuation resumes once per call.
           suspendCoroutine { continuation ->
                if (context.isGPSEnabled() && context.checkLocationPermission()) {
                    fusedLocationProviderClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                        .addOnSuccessListener { location ->

                            if (location != null) {
                                val lat = location.latitude
                                val lon = location.longitude
                                // Location time is in epoch milliseconds, so the Date is the time
                                // the fix was taken, not when this call ran.
                                val date = Date(location.time)
                                val loc = Location(lat, lon, date)
                                continuation.resume(Result.Success(loc))
                            } else {
                                // A successful task can still return a null location, which is
                                // reported as an error.
                                continuation.resume(
                                    Result.Error(
                                        context.getString(R.string.imposible_to_get_location)
                                    )
                                )
                            }
                        }
                        .addOnFailureListener { e ->
                            continuation.resume(
                                Result.Error(
                                    context.getString(
                                        R.string.fused_location_error,
                                        e.message
                                    )
                                )
                            )

                        }

                } else {
                    // The checks run before any request, so no listener is registered when GPS is
                    // off or permission is missing.
                    continuation.resume(
                        Result.Error(
                            context.getString(R.string.location_permission_denied_or_gps)
                        )
                    )
                }
            }
        }
    }
}
