/*
 * Stand-in for the Zendesk Support SDK (zendesk.core, zendesk.support, com.zendesk.service), which no
 * registry serves; a ticket service can't be had here. Accepts a ticket when an identity is set and
 * hands back the Request made from it, else hands back an ErrorResponse; the callback runs at once.
 */
package zendesk.support;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    private final ProviderStore providerStore = new ProviderStore();

    public ProviderStore provider() {
        return providerStore;
    }

    public static final class ProviderStore {
        private final RequestProvider requestProvider = new RequestProvider();

        private ProviderStore() {
        }

        public RequestProvider requestProvider() {
            return requestProvider;
        }
    }

    public static final class RequestProvider {
        private RequestProvider() {
        }

        public void createRequest(CreateRequest request, ZendeskCallback<Request> callback) {
            if (Zendesk.INSTANCE.getIdentity() == null) {
                callback.onError(new ErrorResponse("No identity is set"));
            } else {
                callback.onSuccess(new Request(request));
            }
        }
    }
}
