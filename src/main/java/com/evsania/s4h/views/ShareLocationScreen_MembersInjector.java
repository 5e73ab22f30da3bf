/*
 * Sets the three injected fields of a location-sharing screen: a contact-book reader, a resource
 * manager and a settings interactor. It implements Dagger's MembersInjector with one Provider per
 * field. create is a static factory over the three providers. injectMembers takes one value from
 * each provider and hands it to the matching static inject method. That method writes straight
 * into the screen's field, so these fields cannot be private. The static inject methods can also
 * be called on their own to set a single field.
 */
package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.contexts.CloseApp;
import com.evsania.s4h.contexts.OptionsNavigation;
import com.evsania.s4h.contexts.PermissionCheckable;
import com.evsania.s4h.data.contacts.GetContactListFromContactBook;
import com.evsania.s4h.di.ResourceManager;
import com.evsania.s4h.domain.shareLocation.ShareLocationSettingsInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareLocationScreen_MembersInjector<ContextType extends HaveAndroidContext &
														  OptionsNavigation &
														  CloseApp &
														  PermissionCheckable>
		implements MembersInjector<ShareLocationScreen<ContextType>> {
	/**
	 * The three providers are held for the injector's whole life and asked for a value on every
	 * injectMembers call.
	 */
	private final Provider<GetContactListFromContactBook>
			getContactListFromContactBookProvider;

	private final Provider<ResourceManager> resourceManagerProvider;

	private final Provider<ShareLocationSettingsInteractor>
			shareLocationSettingsInteractorProvider;

	public ShareLocationScreen_MembersInjector(
			Provider<GetContactListFromContactBook>
					getContactListFromContactBookProvider,
			Provider<ResourceManager> resourceManagerProvider,
			Provider<ShareLocationSettingsInteractor>
					shareLocationSettingsInteractorProvider) {
		this.getContactListFromContactBookProvider =
				getContactListFromContactBookProvider;
		this.resourceManagerProvider = resourceManagerProvider;
		this.shareLocationSettingsInteractorProvider =
				shareLocationSettingsInteractorProvider;
	}

	/**
	 * Builds an injector from the same three providers in constructor order; the type parameter is
	 * inferred from the call site.
	 */
	public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp &
			PermissionCheckable>
	MembersInjector<ShareLocationScreen<ContextType>> create(
			Provider<GetContactListFromContactBook>
					getContactListFromContactBookProvider,
			Provider<ResourceManager> resourceManagerProvider,
			Provider<ShareLocationSettingsInteractor>
					shareLocationSettingsInteractorProvider) {

		return new ShareLocationScreen_MembersInjector<>(
				getContactListFromContactBookProvider,
				resourceManagerProvider,
				shareLocationSettingsInteractorProvider);
	}

	/**
	 * Calls get() on each provider once per call and injects in a fixed order: contact list, then
	 * resource manager, then settings interactor. Whether a repeat call gives new objects depends
	 * on how each provider is scoped.
	 */
	@Override
	public void injectMembers(ShareLocationScreen<ContextType> instance) {
		// A provider failure here leaves later fields unset, since the assignments run one after
		// another.
		injectGetContactListFromContactBook(
				instance, getContactListFromContactBookProvider.get());
		injectResourceManager(instance, resourceManagerProvider.get());
		injectShareLocationSettingsInteractor(
				instance, shareLocationSettingsInteractorProvider.get());
	}

	public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp &
			PermissionCheckable>
	void injectGetContactListFromContactBook(
			ShareLocationScreen<ContextType> instance,
			GetContactListFromContactBook getContactListFromContactBook) {
		// Plain field assignment with no check, so a null value is stored as given.
		instance.getContactListFromContactBook = getContactListFromContactBook;
	}

	public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp &
			PermissionCheckable>
	void injectResourceManager(
			ShareLocationScreen<ContextType> instance,
			ResourceManager resourceManager) {
		instance.resourceManager = resourceManager;
	}

	public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp &
			PermissionCheckable>
	void injectShareLocationSettingsInteractor(
			ShareLocationScreen<ContextType> instance,
			ShareLocationSettingsInteractor shareLocationSettingsInteractor) {
		instance.shareLocationSettingsInteractor = shareLocationSettingsInteractor;
	}
}
