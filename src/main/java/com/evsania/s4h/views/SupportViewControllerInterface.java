/*
 * Controller callbacks for a support view: close, back press and feature tap, plus an Android
 * context.
 */
package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

public interface SupportViewControllerInterface extends HaveAndroidContext
{
	void onClose();
	void onBackPressed();
	void onFeatureClick( final Feature feature );
}
