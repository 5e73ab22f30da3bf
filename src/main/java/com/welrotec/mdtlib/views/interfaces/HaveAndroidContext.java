package com.welrotec.mdtlib.views.interfaces;

import android.content.Context;

/**
 * Interface to link Android Context and MDT.
 * Note, that if ViewControllerLifecycle will be used, then Context object passed through ViewController.onActivate.
 */
public interface HaveAndroidContext {

    Context androidContext();
}
