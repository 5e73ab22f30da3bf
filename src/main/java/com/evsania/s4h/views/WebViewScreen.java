/*
 * Controller for a page shown from an app asset. It reads the asset's text and replaces
 * placeholder tokens with the app version, support email, support phone and brand name. It then
 * hands the result to the WebViewView it creates in spawnView. URLs the page navigates to go to an
 * optional callback set by the owner.
 */
package com.evsania.s4h.views;

import android.content.Context;

import androidx.annotation.StringRes;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.welrotec.mdtlib.utils.StreamUtils;
import com.welrotec.mdtlib.views.BasicViewController;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.R;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.utils.TelephonyUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class WebViewScreen<ContextType extends HaveAndroidContext>
        extends BasicViewController<ContextType, WebViewView>
        implements WebViewViewControllerInterface
{

    public WebViewScreen( String assetFileName )
    {
        _assetFileName = assetFileName;
    }

    @Override
    public Context androidContext()
    {
        return context().androidContext();
    }

    @Override
    public boolean shouldOverride( String url )
    {
        // With no callback set, every URL gives false, so the WebView loads it itself.
        return Optional
                .ofNullable( _overrideUrlCallback )
                .map( callback -> callback.apply( url ) )
                .orElse( false );
    }

    @Override
    protected WebViewView spawnView()
    {
        return new WebViewView( this );
    }

    public void setOverrideUrlCallback( Function<String, Boolean> callback )
    {
        _overrideUrlCallback = callback;
    }

    @Override
    public String html()
    {
        try
        {
            final String html =
                    StreamUtils.readAll( context().androidContext().getAssets().open( _assetFileName ) );
            // Each replacer runs in list order on the output of the previous one. For example,
            // "Call __CUSTOMER_SUPPORT_PHONE__" becomes "Call " followed by the support number
            // string. String.replace swaps every occurrence of a token, not just the first.
            return Stream.of( replacers() ).reduce( html, ( string, func ) -> func.apply( string ) );
        }
        catch ( IOException e )
        {
            // An unreadable asset produces this message as the page body instead of an exception.
            return "Failed to load asset file: " + _assetFileName;
        }
    }

    private List<Function<String, String>> replacers()
    {
        final @StringRes int brand = provideBrand();
        final @StringRes int supportNumber = provideSupportNumber();
        // The version text is a fixed literal here; the other three values come from string
        // resources.
        return Arrays.asList( replacer( "__APP_VERSION__", "25.1.0" ),
                              replacer( "__CUSTOMER_SUPPORT_EMAIL__", R.string.customer_support_email ),
                              replacer( "__CUSTOMER_SUPPORT_PHONE__", supportNumber ),
                              replacer( "__BRAND_NAME_NO_SPACE__", brand ) );
    }

    @StringRes
    private int provideBrand()
    {
        // Lite builds get brand_name_no_space; all others get brand_name_no_space_pro.
        return SettingsManager.instance( context().androidContext() ).isLiteVersion() ?
               R.string.brand_name_no_space :
               R.string.brand_name_no_space_pro;
    }

    @StringRes
    private int provideSupportNumber()
    {
        return TelephonyUtils.INSTANCE.getSupportNumber( androidContext() );
    }

    private Function<String, String> replacer( String from, @StringRes int resource )
    {
        // The context is captured when the replacer is built, and the resource string is looked up
        // each time the function runs.
        final Context context = context().androidContext();
        return s -> s.replace( from, context.getString( resource ) );
    }

    private Function<String, String> replacer( String from, String to )
    {
        return s -> s.replace( from, to );
    }

    private transient Function<String, Boolean> _overrideUrlCallback;
    private String _assetFileName;
}
