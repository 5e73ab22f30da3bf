package com.evsania.s4h.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.apiclient.RegistrationApi
import com.evsania.s4h.contexts.AppGlobalState
import com.evsania.s4h.contexts.StartupNavigation
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.data.network.models.StatusDTO
import com.evsania.s4h.utils.VerificationUtils
import com.evsania.s4h.views.dialogs.Dialogs
import kotlinx.coroutines.launch

class SplashScreen<ContextType>() : BasicViewController<ContextType, SplashView>(),
    SplashViewControllerInterface where ContextType : HaveAndroidContext, ContextType : AppGlobalState, ContextType : StartupNavigation {

    override fun spawnView(): SplashView = SplashView(this)

    override fun androidContext(): Context? = context()?.androidContext()

    override fun onActivate(context: ContextType) {
        super.onActivate(context)
        val manager = context()!!.settings()

        if (!manager.codePhoneVerifiedWith().isPresent) {
            (androidContext() as? Activity)?.finish()
            return
        }

        val firebaseIdSent = manager.firebaseIdSentToServer()
        if (!manager.useNewApi() && !firebaseIdSent.isPresent) {
            return
        }

        lifecycleScope.launch {
            try {
                RegistrationApi.instance().apply {
                    performConfiguration()
                }
                val userIdentifier = manager.userIdentifier
                val statuses =
                    listOf(StatusDTO.SENT, StatusDTO.DELIVERED, StatusDTO.READ).map { it.rawValue }
                        .joinToString(",")
                val unreadNotificationDto = NetClient.getUnreadCount(userIdentifier, statuses)
                manager.notAcknowledgedCount =
                    unreadNotificationDto.statusGroups.getNotAcknowledgedNotificationsCount()
                context()?.onSplashCompletedVerification()
            } catch (e: ServerException) {
                when (e) {
                    is ServerException.Connection -> onNoConnection()
                    is ServerException.NeedLogout -> onNeedLogout(e)
                    else -> onFailure(e.message)
                }
            }
        }
    }

    fun onNoConnection() {
        if (!VerificationUtils.isVerificationExpired(androidContext()!!)) {
            context()?.onSplashCompletedVerification()
        } else showExit()
    }

    private fun showExit() {
        val ctx = androidContext()
        Dialogs.showExitNotificationMessage(ctx, { context()?.abortStartup() },
            context()!!.androidContext().getString(R.string.token_expired_exit))
    }

    fun onFailure(failMessage: String?) {
        val intent = Intent("com.evsania.s4h.system.BACKGROUND_RECEIVER").apply {
            putExtra("SOURCE_KEY", "com.evsania.s4h.apiclient.Verification")
            if (failMessage != null) {
                putExtra("MESSAGE_KEY", failMessage)
            } else {
                val ctx = androidContext()
                putExtra("MESSAGE_KEY", ctx?.getString(R.string.token_expired_exit))
            }
        }
        androidContext()?.sendOrderedBroadcast(intent, null)
    }

    fun onNeedLogout(error: ServerException.NeedLogout) {
        val intent = Intent("com.evsania.s4h.system.BACKGROUND_RECEIVER").apply {
            putExtra("SOURCE_KEY", "com.evsania.s4h.apiclient.Logout")
            putExtra("MESSAGE_KEY", error.message)
            putExtra("LOGOUT_TYPE_KEY", error.type)
        }
        androidContext()?.sendOrderedBroadcast(intent, null)
    }
}
