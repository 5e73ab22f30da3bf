/*
 * Loads a list of support features from a JSON asset, drops those whose settings are switched off,
 * and has the view show them. With the older API it first asks the server for links for each
 * feature and merges them into the list before showing it. onActivate must run before anything
 * reads featureList, because that is where the list is filled. Clicking a feature builds a player
 * URL from its link id and hands it to the view, which starts a video screen and hides the list
 * and the close button. Back and close both ask the context to close this screen.
 */
package com.evsania.s4h.views

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.contexts.CloseThis
import com.evsania.s4h.contexts.HaveSettings
import com.evsania.s4h.service.verification.ApiProxy
import com.evsania.s4h.utils.getJsonDataFromAsset
import java.lang.reflect.Type

class SupportScreen<ContextType> : BasicViewController<ContextType, SupportView>(), SupportViewControllerInterface where ContextType : HaveAndroidContext, ContextType : CloseThis, ContextType : HaveSettings {
    /**
     * Filled in onActivate, so reading it before then throws. updateFeatureLinks changes the link
     * field of its items in place.
     */
    lateinit var featureList: MutableList<Feature>

    /**
     * Holds the full generic List<Feature> type so that Gson can build a typed list, which a plain
     * class literal cannot express.
     */
    private val listPersonType: Type = object : TypeToken<List<Feature>>() {}.type

    override fun spawnView(): SupportView {
        return SupportView(this)
    }

    override fun androidContext(): Context {
        return context()!!.androidContext()
    }

    override fun onClose() {
        context()!!.closeThis()
    }

    override fun onFeatureClick(feature: Feature) {
        // The link id fills the %s slot. For example, id 123 gives a URL ending in
        // /video/123?autoplay=1.
        val dataVideo = String.format(videoPlayerLink, feature.getLinkId())

        view().showWebView(dataVideo)
        view().hideList()
        view().hideCloseButton()
    }

    override fun onBackPressed() {
        context()!!.closeThis()
    }

    override fun onActivate(activity: ContextType) {
        super.onActivate(activity)
        // Features whose title has no rule in isFeatureAvailable are always kept.
        featureList = getMockFeaturesList()
            .filter { isFeatureAvailable(it) } as MutableList<Feature>

        requestSupportList()
    }

    private fun requestSupportList() {
        val settings = context()!!.settings()
        // On the new API the list from the asset is shown as loaded, and no server call is made.
        if (settings.useNewApi()) {
            view().showFeatures(featureList)
        } else {
            val maybeFbToken = settings.firebaseIdSentToServer()
            val maybeVerificationCode = settings.codePhoneVerifiedWith()
            // If the token, the code or the phone number is absent, showFeatures is never called
            // from this method.
            if (maybeFbToken.isPresent && maybeVerificationCode.isPresent) {
                val maybePhoneNumber = settings.phoneNumber()
                maybePhoneNumber.ifPresent { phone ->
                    val verificationCode = maybeVerificationCode.get()
                    val fbToken = maybeFbToken.get()
                    // Every outcome shows featureList. Only a response whose result equals "OK"
                    // overwrites links first, so a failure or any other result leaves the links
                    // from the asset in place.
                    terminateOnDeactivate(
                        ApiProxy.instance().getFeatureSupportLinks(
                            phone,
                            verificationCode,
                            fbToken
                        ) { result ->
                            result.apply(
                                { _ ->
                                    view().showFeatures(featureList)
                                },
                                { supportList ->
                                    if (supportList.result().equals("OK")) {
                                        val urlMap = supportList.links()
                                        updateFeatureLinks(urlMap)
                                        view().showFeatures(featureList)
                                    } else {
                                        view().showFeatures(featureList)
                                    }
                                })
                        }
                    ).endedEvent().subscribe {
                    }
                }
            }
        }
    }

    fun updateFeatureLinks(urlMap: Map<String, String>) {
        // A feature's link is overwritten only when the map has a non-empty URL under its
        // shortName. Features missing from the map keep their current link, and keys that match no
        // feature are ignored.
        featureList.forEach { feature ->
            if (!urlMap[feature.shortName].isNullOrEmpty()) {
                feature.link = urlMap[feature.shortName].toString()
            }
        }
    }

    private fun isFeatureAvailable(feature: Feature): Boolean {
        // Matches exact title strings, so a feature whose title in the asset differs from these is
        // always shown.
        return when (feature.title) {
            "Sure Cam" -> context()!!.settings().activitySettings().isSureCamEnabled
            "Fall Detection" -> context()!!.settings().mandownSettings().isEnabled
            else -> true
        }
    }

    private fun getMockFeaturesList(): List<Feature> {
        // Reads the asset named by featuresFileName as text, and Gson then parses it into Feature
        // objects using listPersonType.
        val jsonString = androidContext().getJsonDataFromAsset(
            featuresFileName
        )
        return Gson().fromJson(jsonString, listPersonType)
    }

    companion object {
        const val linkVimeoPrefix = "https://vimeo.com/"
        const val videoPlayerLink = "https://player.vimeo.com/video/%s?autoplay=1"
        const val featuresFileName = "features.json"
    }
}
