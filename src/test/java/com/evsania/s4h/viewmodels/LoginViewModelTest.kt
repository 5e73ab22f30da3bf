/*
 * Drives the Microsoft sign-in path of LoginViewModel without the interactive sign-in: the model's
 * MSAL client is swapped by reflection for a proxy that records acquireToken calls and hands every
 * other call to the real client. A fake authentication result is then fed to the recorded
 * callback. The account picker StartupActivity that follows is run with its list, and choosing the
 * first account must lead to a single navigation to the device registration route with the
 * account's email saved.
 */
package com.evsania.s4h.viewmodels

import android.app.Application
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.StartupActivity
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.routes
import com.evsania.s4h.startBackend
import com.evsania.s4h.waitFor
import com.microsoft.identity.client.AcquireTokenParameters
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** An MSAL answer, as MSAL hands it over once the person has signed in with Microsoft. */
    private inline fun <reified T> answer(vararg values: Pair<String, Any?>): T = Proxy.newProxyInstance(
        T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> values.toMap()[method.name] } as T

    @Test
    fun microsoftSignInWithSeveralAccountsOpensThePickerAndTheChosenOneReachesDeviceRegistration() {
        startBackend()
        val login = Robolectric.buildActivity(ComposeHostActivity::class.java,
            ComposeHostActivity.newIntent(app, Screen.Login.route)).setup().get()
        val model = LoginViewModel(app)
        val routes = model.navigationEvents.routes()

        // The MSAL client the model made; its interactive sign-in needs Microsoft's service, so the
        // call is taken here and MSAL's answer handed back below.
        val client = LoginViewModel::class.java.getDeclaredField("mSingleAccountApp").apply { isAccessible = true }
        // The field is awaited until it is non-null before it is read and wrapped.
        waitFor { client.get(model) != null }
        val msal = client.get(model) as ISingleAccountPublicClientApplication
        val calls = mutableListOf<AcquireTokenParameters>()
        // Only acquireToken is intercepted and never passed on; the args ?: emptyArray() guard
        // covers no-argument methods, for which a reflection proxy receives a null array.
        client.set(model, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ISingleAccountPublicClientApplication::class.java)) { _, method, args ->
            if (method.name == "acquireToken") calls += args[0] as AcquireTokenParameters
            else method.invoke(msal, *(args ?: emptyArray()))
        })
        model.onLoginWithMicrosoftTap(login)
        waitFor { calls.isNotEmpty() }
        assertSame(login, calls[0].activity)
        assertEquals(listOf("user.read", "email"), calls[0].scopes)

        // Paul's Microsoft account belongs to two customers: the server lists both.
        calls[0].callback.onSuccess(answer<IAuthenticationResult>("getAccount" to
            answer<IAccount>("getIdToken" to "microsoft-id-token", "getUsername" to "paul.pro@northwind.example")))
        var picker: Intent? = null
        // Activity starts are popped until one targets StartupActivity; any other started activity
        // is dropped on the way, since takeIf yields null for it after it was already taken.
        waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == StartupActivity::class.java.name }?.also { picker = it } != null }
        val startup = Robolectric.buildActivity(StartupActivity::class.java, picker).setup().get()
        val list = startup.findViewById<RecyclerView>(R.id.ssoAccountRecyclerView)
        // RecyclerView makes no view holders until it is measured and laid out, so a 1080 by 1920
        // layout is forced before row 0 is looked up.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // The routes gathered from navigationEvents must end up holding the device registration
        // route alone.
        waitFor { routes.isNotEmpty() }
        assertEquals(listOf(Screen.DeviceRegistration.route), routes)
        assertEquals("paul.pro@northwind.example", SettingsManager.instance(app).userEmail)
    }
}
