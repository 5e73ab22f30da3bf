/*
 * Shows the controller's HTML in a WebView inflated from view_web_view and asks the controller
 * about each URL the page tries to load. Like SplashView, it carries no state across save and
 * restore.
 */
package com.evsania.s4h.views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;

public class WebViewView
        extends BasicView<WebViewViewControllerInterface>
        implements StatefulView<RestoreStateClosure<WebViewView>>
{
    public WebViewView( final WebViewViewControllerInterface controller )
    {
        super( controller, R.layout.view_web_view );
        // The root of view_web_view must be a WebView; any other view type makes this cast throw.
        final WebView webView = ( WebView ) view();
        webView.setBackgroundColor( ContextCompat.getColor( controller.androidContext(), R.color.webViewBackgroundColor ) );
        // The HTML is fetched from the controller once, at construction, so later changes on the
        // controller side are not shown.
        webView.loadDataWithBaseURL( "fake://not/needed", controller().html(), "text/html", "utf-8", "" );
        webView.setWebViewClient( new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading( final WebView view, final String url )
            {
                // Returning true stops the WebView from loading the URL; false lets it load.
                return controller().shouldOverride( url );
            }
        } );
        webView.getSettings().setJavaScriptEnabled( true );
    }

    @Override
    public RestoreStateClosure<WebViewView> dumpState()
    {
        return dumpState( this );
    }

    private static RestoreStateClosure<WebViewView> dumpState( WebViewView view )
    {
        return new RestoreStateClosure<WebViewView>()
        {
            @Override
            public void recall( final WebViewView view )
            {

            }
        };
    }

    @Override
    public void recallState( final RestoreStateClosure<WebViewView> data )
    {
        data.recall( this );
    }
}
