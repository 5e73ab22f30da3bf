/*
 * Runs the login screen: a pager with the email login page, a loading overlay and error dialogs
 * tied to a view model, and Microsoft sign-in through an MSAL single-account client. Interactive
 * sign-in gets an ID token and sends it with the MSAL username to NetClient.SSOlogin. An account
 * picked on the multi-account screen comes back over EventBus and is sent with the stored token
 * and that account's email. Both paths report only by setting the view model's live data, and the
 * observers react: success opens the device screen, several matching accounts open the picker. The
 * adapter, the height setter and saved state all share the fragment array.
 */
package com.evsania.s4h.activities

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.autofill.AutofillManager
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.microsoft.identity.client.AcquireTokenParameters
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.welrotec.mdtlib.utils.CallUtils
import com.welrotec.mdtlib.utils.ToastUtils
import com.welrotec.mdtlib.utils.ViewClickHandler
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.EvsaNiaApplication
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.data.network.SSOLoginCallback
import com.evsania.s4h.data.network.models.SSOAccount
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.system.PendoManager
import com.evsania.s4h.utils.IntentUtils
import com.evsania.s4h.utils.KeyboardUtils
import com.evsania.s4h.utils.TelephonyUtils
import com.evsania.s4h.utils.ViewPager2HeightSetter
import com.evsania.s4h.utils.openInAppBrowser
import com.evsania.s4h.utils.setVisible
import com.evsania.s4h.utils.startStartupActivity
import com.evsania.s4h.views.EnterDeviceScreen
import com.evsania.s4h.views.LogInAuthenticationViewModel
import com.evsania.s4h.views.LogInEmailFragment
import com.evsania.s4h.views.MultiSSOPickerScreen
import com.evsania.s4h.views.SSOAccountSelected
import com.evsania.s4h.views.ServerErrorDialog
import com.evsania.s4h.views.custom.LoadingView
import com.evsania.s4h.views.dialogs.MessageDialog
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The layout id passed to the constructor is inflated during super.onCreate, so findViews can run
 * right after it.
 */
class LogInAuthenticationActivity : AppCompatActivity(R.layout.view_log_in_authentication) {

    private lateinit var loadingView: LoadingView
    private lateinit var pager: ViewPager2
    private lateinit var existingCustomer: View
    private lateinit var newCustomer: View
    private lateinit var privacyStatement: View
    private lateinit var rootView: View
    private lateinit var bannerView: ImageView
    private lateinit var microsoftSignInButton: Button

    /**
     * List of Fragments that managed by ViewPager2.
     */
    private val tabFragmentList = arrayOfNulls<Fragment>(2)
    /**
     * Stays null until the MSAL client is created; clearTokenCache and signIn check for null
     * instead of waiting for it.
     */
    private var mSingleAccountApp: ISingleAccountPublicClientApplication? = null
    /**
     * Token from the last successful interactive sign-in; the account branch of signIn reads it
     * with !!, so an interactive success on this same activity must come first.
     */
    internal var idToken: String? = null

    /**
     * Built on first use with the application-backed factory and stored in this activity's
     * ViewModelStore, so state and live data outlive a configuration change.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(EvsaNiaApplication.getInstance())
        ).get(LogInAuthenticationViewModel::class.java)
    }

    fun message(text: String) {
        ToastUtils.showShortText(this, text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the integer resource id, not the contents of the config file.
        Log.d("MSAL_CONFIG", R.raw.msal_config.toString())

        // The client is created asynchronously, so mSingleAccountApp stays null until onCreated
        // runs; until then signIn with no account only lowers the spinner.
        PublicClientApplication.createSingleAccountPublicClientApplication(
            this.applicationContext,
            R.raw.msal_config,
            object :
                IPublicClientApplication.ISingleAccountApplicationCreatedListener {
                override fun onCreated(application: ISingleAccountPublicClientApplication) {
                    mSingleAccountApp = application
                }

                // After a creation failure mSingleAccountApp stays null, so later interactive
                // sign-ins stop at the null check in signIn.
                override fun onError(exception: MsalException) {
                    exception.printStackTrace()
                    viewModel._isLoading.value = false
                }
            }
        )

        // findViews must run first, because the observers and click handlers use the lateinit
        // views it fills.
        findViews()
        setObservers()
        setClickHandlers()
        initTabPager()

        // Registered after the views are ready so a delivered SSOAccountSelected can go straight
        // into signIn; onDestroy removes it again.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SSOAccountSelected) {
        Log.d("ACCOUNT_EVENT", event.account.emailAddress)
        signIn(this, event.account)
    }

    /**
     * Only slots the adapter has filled hold fragments; runCatching drops any putFragment failure,
     * such as a fragment this manager no longer holds, so saving state does not throw.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        for (i in tabFragmentList.indices) {
            tabFragmentList[i]?.runCatching {
                supportFragmentManager.putFragment(outState, tabFragmentKey(i), this)
            }
        }
    }

    /**
     * Puts the fragments the manager restored back into the shared array under the same keys, so
     * the slots are not left null after recreation.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        for (i in tabFragmentList.indices) {
            supportFragmentManager.getFragment(savedInstanceState, tabFragmentKey(i))?.let {
                tabFragmentList[i] = it
            }
        }
    }

    /**
     * Find views inside included and main layout.
     */
    private fun findViews() {
        loadingView = findViewById(R.id.loading)
        pager = findViewById(R.id.log_in_pager)
        existingCustomer = findViewById(R.id.button_existing_customer)
        newCustomer = findViewById(R.id.button_new_customer)
        privacyStatement = findViewById(R.id.privacy_statement)
        rootView = findViewById(android.R.id.content)

        bannerView = findViewById(R.id.banner)
        microsoftSignInButton = findViewById(R.id.sign_in_with_microsoft)
    }

    private fun setObservers() {
        // The keyboard is hidden each time loading starts, before the overlay is shown.
        viewModel.isLoading.observe(this) { isLoading ->
            if (isLoading) KeyboardUtils.hideKeyboard(rootView)
            loadingView.setVisible(isLoading)
        }
        viewModel.errorString.observe(this) { error ->
            if (error != null) {
                val title = getString(R.string.dialog_error)
                MessageDialog.newInstance(title, error).show(supportFragmentManager, null)
                viewModel.errorShown()
            }
        }
        viewModel.serverException.observe(this) { error ->
            if (error != null) {
                ServerErrorDialog.handle(
                    error,
                    R.string.need_connection_during_verification_process,
                    this
                )
                viewModel.serverExceptionShown()
            }
        }
        // On true, commits the autofill session so entered credentials can be offered for saving,
        // opens the device screen, then resets the flag so the screen is not opened again when the
        // observer re-attaches.
        viewModel.SSOLoginDone.observe(this) {
            if (it) {
                getSystemService(AutofillManager::class.java)?.commit()

                startStartupActivity(this, EnterDeviceScreen())
                viewModel.resetSSOLoginDone()
            }
        }
        // No check on the value: any accounts list set, including one already held when the
        // observer attaches, opens the picker.
        viewModel.ssoAccounts.observe(this) {
            startStartupActivity(this, MultiSSOPickerScreen(it))
        }
    }

    private fun setClickHandlers() {
        ViewClickHandler.catchClick(existingCustomer) {
            // The support number is a string resource id chosen by TelephonyUtils for this device.
            CallUtils.callNumber(this, getString(TelephonyUtils.getSupportNumber(this)))
        }
        ViewClickHandler.catchClick(newCustomer) {
            openInAppBrowser(this, SALES_CONTACT_LINK)
        }
        ViewClickHandler.catchClick(privacyStatement) {
            IntentUtils.openDeviceBrowser(this, getString(R.string.external_privacy_policy_url))
        }
        ViewClickHandler.catchClick(microsoftSignInButton) {
            // Signs out the cached account first, so the interactive request that follows starts
            // with no current account.
            clearTokenCache { signIn(this, null) }
        }
    }

    /**
     * Raises the spinner, then runs the callback once: after sign-out succeeds or fails, or at
     * once when the client is still null. Lowering the spinner is left to whatever the callback
     * starts.
     */
    private fun clearTokenCache(callback: (() -> Unit)? = null) {
        viewModel._isLoading.value = true

        mSingleAccountApp?.signOut(object :
            ISingleAccountPublicClientApplication.SignOutCallback {
            override fun onSignOut() {
                callback?.invoke()
            }

            override fun onError(exception: MsalException) {
                callback?.invoke()
            }
        }) ?: callback?.invoke()
    }

    /**
     * With an account, the stored token and that account's email go straight to SSOlogin; without
     * one, an interactive MSAL token request runs first. Every handled outcome lowers the spinner
     * except an interactive success whose result or token is null.
     */
    internal fun signIn(activity: Activity, account: SSOAccount?) {
        try {
            if (account != null) {
                // The call runs in the activity's lifecycle scope, so it is cancelled with the
                // activity; only ServerException is caught and shown through the server error
                // dialog.
                lifecycleScope.launch {
                    try {
                        NetClient.SSOlogin(account.emailAddress, idToken!!, activity, account.emailAddress, object: SSOLoginCallback {
                            override fun onSuccess() {
                                val settings = SettingsManager.instance(activity)
                                settings.userEmail = account.emailAddress
                                settings.setUseNewApi(true)
                                settings.saveCodePhoneVerifiedWith(null)
                                PendoManager.startAnonymousSession()
                                viewModel._SSOLoginDone.value = true
                                viewModel._isLoading.value = false
                            }

                            override fun onMultiSSO(accounts: List<SSOAccount>) {
                                viewModel._ssoAccounts.value = accounts
                                viewModel._isLoading.value = false
                            }
                        })
                    } catch (e: ServerException) {
                        viewModel._isLoading.value = false
                        viewModel._serverException.value = e
                        e.printStackTrace()
                    }
                }
                // Skips the interactive path below.
                return
            }
            if (mSingleAccountApp == null) {
                // The client is not created (yet), so sign-in can't start: the spinner comes down.
                viewModel._isLoading.value = false
                return
            }
            // Scopes asked for in the token request.
            val scopes = listOf("user.read", "email")
            // getCurrentAccount is a blocking MSAL call that is not allowed on the main thread, so
            // building the parameters and starting acquireToken happen on this worker thread.
            Thread {
                // forAccount uses whatever account the client holds now; after clearTokenCache has
                // signed out, there is none.
                val signInParameters = AcquireTokenParameters.Builder()
                    .startAuthorizationFromActivity(activity)
                    .withScopes(scopes)
                    .forAccount(mSingleAccountApp!!.currentAccount.currentAccount)
                    .withCallback(object : AuthenticationCallback {
                        override fun onCancel() {
                            viewModel._isLoading.value = false
                        }

                        override fun onSuccess(authenticationResult: IAuthenticationResult?) {
                            // A null result returns without lowering the spinner.
                            if (authenticationResult == null) {
                                return
                            }
                            // Stored in the field so a later SSOAccountSelected event can send it
                            // again with the picked account's email.
                            idToken = authenticationResult.account.idToken
                            Log.d("LOG_IN", "Successfully authenticated")
                            if (idToken == null) {
                                Log.d("LOG_IN", "No id token")
                                return
                            }
                            lifecycleScope.launch {
                                try {
                                    // The MSAL username is the login name here; account is null on
                                    // this path, so the last argument is null.
                                    NetClient.SSOlogin(authenticationResult.account.username, idToken!!, activity,
                                        account?.emailAddress,
                                        object: SSOLoginCallback {
                                            override fun onSuccess() {
                                                val settings = SettingsManager.instance(activity)
                                                // Unlike the account branch, the saved email is the
                                                // MSAL username rather than a picked account's
                                                // address.
                                                settings.userEmail = authenticationResult.account.username
                                                settings.setUseNewApi(true)
                                                settings.saveCodePhoneVerifiedWith(null)
                                                PendoManager.startAnonymousSession()
                                                viewModel._SSOLoginDone.value = true
                                                viewModel._isLoading.value = false
                                            }

                                            // Several matching accounts: the picker opens, and the
                                            // chosen one comes back through onMessageEvent into
                                            // the account branch.
                                            override fun onMultiSSO(accounts: List<SSOAccount>) {
                                                viewModel._ssoAccounts.value = accounts
                                                viewModel._isLoading.value = false
                                            }
                                        })
                                } catch (e: ServerException) {
                                    viewModel._isLoading.value = false
                                    viewModel._serverException.value = e
                                    e.printStackTrace()
                                }
                            }
                        }

                        // Errors and cancels both just lower the spinner; only errors are printed.
                        override fun onError(exception: MsalException?) {
                            exception?.printStackTrace()
                            viewModel._isLoading.value = false
                        }
                    })
                    .build()
                mSingleAccountApp!!.acquireToken(signInParameters)
            }.start()
        } catch (e: Exception) {
            viewModel._isLoading.value = false
            e.printStackTrace()
            ToastUtils.showShortText(activity, e.message.toString())
        }
    }

    private fun initTabPager() {
        findViewById<ViewPager2>(R.id.log_in_pager).apply {
            this.adapter = TabPagerAdapter(this@LogInAuthenticationActivity, tabFragmentList)
            // The height setter gets the same array the adapter fills, so it sizes the pager from
            // the fragments actually created.
            ViewPager2HeightSetter(this, tabFragmentList).attach()
            this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    // Both positions set the same banner image.
                    when (position) {
                        TabPagerAdapter.TAB_EMAIL -> {
                            bannerView.setImageResource(R.drawable.banner)
                        }
                        TabPagerAdapter.TAB_MICROSOFT -> {
                            bannerView.setImageResource(R.drawable.banner)
                        }
                    }
                }
            })
            (this.getChildAt(0) as? RecyclerView)?.importantForAutofill =
                View.IMPORTANT_FOR_AUTOFILL_YES
            // Opens on the email page, position 0.
            this.setCurrentItem(0)
        }
    }

    /**
     * Adapter for pager.
     */
    private class TabPagerAdapter(
        activity: FragmentActivity,
        private val fragmentList: Array<Fragment?>
    ) :
        FragmentStateAdapter(activity) {
        /**
         * With a count of one, the pager only ever asks createFragment for position 0.
         */
        override fun getItemCount() = NUM_TABS

        override fun createFragment(position: Int) = when (position) {
            // The new fragment is also written into the shared array so saved state and the height
            // setter can reach it.
            TAB_EMAIL -> LogInEmailFragment().also { fragmentList[position] = it }
            else -> throw IllegalStateException("Unexpected view position $position in TabPagerAdapter")
        }

        companion object {
            const val TAB_EMAIL = 0
            const val TAB_MICROSOFT = 1
            const val NUM_TABS = 1
        }
    }


    companion object {
        const val SALES_CONTACT_LINK = "https://sales.example/contact-us/?utm_source=Mobile_app"

        const val REQUEST_CODE = 1

        /**
         * Bundle key per slot, for example slot 0 uses tab_fragment0; saving and restoring use
         * this same function so keys match.
         */
        private fun tabFragmentKey(tabPosition: Int) =
            "tab_fragment$tabPosition"
    }
}
