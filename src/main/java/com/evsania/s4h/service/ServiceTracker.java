/*
 * Keeps a static list of running service classes without duplicates: services add themselves on
 * start and remove themselves on destroy, and stopAllServices sends a stop to each listed class
 * and then empties the list.
 */
package com.evsania.s4h.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ServiceTracker {
    public static final List<Class<? extends Service>> activeServices = new ArrayList<>();

    public static void registerService(Class<? extends Service> serviceClass) {
        if (!activeServices.contains(serviceClass)) {
            activeServices.add(serviceClass);
        }
    }

    public static void deregisterService(Class<? extends Service> serviceClass) {
        activeServices.remove(serviceClass);
    }

    /**
     * Returns a copy, so callers can iterate it while services register or deregister.
     */
    public static List<Class<? extends Service>> getActiveServices() {
        return new ArrayList<>(activeServices);
    }

    public static void stopAllServices(Context context) {
        for (Class<?> serviceClass : activeServices) {
            context.stopService(new Intent(context, serviceClass));
        }
        activeServices.clear();
    }
}
