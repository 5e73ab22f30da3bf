package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

public interface WebViewViewControllerInterface extends HaveAndroidContext
{
    /**
     * The page WebViewView loads once, when it is built.
     */
    String html();

    /**
     * True stops the web view from loading the url itself.
     */
    boolean shouldOverride( String url );
}
