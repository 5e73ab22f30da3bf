/*
 * Runs a server verification call through RegistrationApi before actions or operations, and
 * reports failures to the app by broadcast. verificate is the core: it starts the API call, runs a
 * success action or a failure handler, and returns an operation whose end also stops the call.
 * verifyActionIfExpired and checkVerification skip verification while VerificationUtils says it
 * has not expired; verifyAction and performVerification always verify. Failures without a caller
 * handler go to onFailure, which sends an ordered broadcast carrying a source, a message and, for
 * logouts, a logout type.
 */
package com.evsania.s4h.apiclient;

import android.content.Context;
import android.content.Intent;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Supplier;
import com.welrotec.mdtlib.operation.Operation;
import com.welrotec.mdtlib.operation.SimpleOperation;
import com.evsania.api.error.ServerInteractionProblem;
import com.evsania.s4h.R;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.utils.VerificationUtils;

public class ServerRequestVerificator {
    public static final String VERIFICATION_NOTIFICATION_SOURCE = "com.evsania.s4h.apiclient.Verification";
    public static final String LOGOUT_NOTIFICATION_SOURCE = "com.evsania.s4h.apiclient.Logout";

    public ServerRequestVerificator(Context context, RegistrationApi api) {
        this._context = context;
        this._api = api;
    }

    public Operation checkVerification(Supplier<Operation> operationSupplier) {
        return verifyOperation(operationSupplier);
    }

    public void verifyActionIfExpired(Runnable action) {
        if (!isExpired()) {
            action.run();
        }
        else {
            // With a null failure handler, a failed verification goes to onFailure and the action
            // is not run.
            verificate(Optional.of(action), null);
        }
    }

    public void verifyAction(Runnable action, Consumer<ServerInteractionProblem> errorHandler) {
        // Verifies even when not expired; a non-null errorHandler replaces the broadcast from
        // onFailure.
        verificate(Optional.of(action), errorHandler);
    }

    public Operation performVerification() {
        return verificate(Optional.empty(), null);
    }

    /**
     * The returned operation ends after the success or failure handler has run. Terminating it early also
     * terminates the API call.
     */
    private Operation verificate(Optional<Runnable> manualVerificationHandler, Consumer<ServerInteractionProblem> failureHandler) {
        SimpleOperation operation = new SimpleOperation();
        Operation apiOperation = _api.performVerificationOperation(either -> either.apply(
                e -> {
                    if (failureHandler != null)
                        failureHandler.accept(e);
                    else {
                        onFailure(e);
                    }
                    // Terminating here also ends the returned operation on failure, and through
                    // the subscription below that terminates the API call.
                    operation.terminate();
                },
                r -> {
                    manualVerificationHandler.ifPresent(Runnable::run);
                    operation.terminate();
                }
        ));

        operation.endedEvent().subscribe((Runnable) apiOperation::terminate);

        return operation;
    }

    private void onFailure(ServerInteractionProblem e) {
        SettingsManager sm = SettingsManager.instance(_context);
        Intent intent = new Intent("com.evsania.s4h.system.BACKGROUND_RECEIVER");
        // Logout problems carry their own message and type; any other problem gets a fixed string,
        // chosen by whether the new API is in use.
        if (e instanceof ServerInteractionProblem.NeedLogout) {
            intent.putExtra("SOURCE_KEY", LOGOUT_NOTIFICATION_SOURCE);
            ServerInteractionProblem.NeedLogout needLogout = (ServerInteractionProblem.NeedLogout) e;
            intent.putExtra("MESSAGE_KEY", needLogout.getMessage());
            intent.putExtra("LOGOUT_TYPE_KEY", needLogout.getType());
        } else {
            intent.putExtra("SOURCE_KEY", VERIFICATION_NOTIFICATION_SOURCE);
            if (sm.useNewApi()) {
                intent.putExtra("MESSAGE_KEY", _context.getString(R.string.cannot_configure_exit));
            } else {
                intent.putExtra("MESSAGE_KEY", _context.getString(R.string.token_expired_exit));
            }

        }
        _context.sendOrderedBroadcast(intent, null);
    }

    private boolean isExpired() {
        return VerificationUtils.isVerificationExpired(_context);
    }

    private Operation verifyOperation(Supplier<Operation> operationSupplier) {
        if (!isExpired()) {
            return operationSupplier.get();
        }

        SimpleOperation operation = new SimpleOperation();
        // The real operation is started only after verification succeeds; on failure the broadcast
        // is sent and the outer operation ends without ever calling the supplier.
        Operation apiOperation = verificate(Optional.of(
                (Runnable) () -> chainOperations(operationSupplier, operation)),
                e -> {
                    onFailure(e);
                    operation.terminate();
                });
        // Ending the outer operation early stops a verification call still in flight.
        operation.endedEvent().subscribe((Runnable) apiOperation::terminate);

        return operation;
    }

    private void chainOperations(Supplier<Operation> operationSupplier, Operation operation) {
        Operation apiOperation = operationSupplier.get();
        // Two-way link: whichever operation ends first terminates the other, so the caller sees
        // one operation covering verification plus the real work.
        operation.endedEvent().subscribe((Runnable) apiOperation::terminate);
        apiOperation.endedEvent().subscribe((Runnable) operation::terminate);
    }

    private Context _context;
    private RegistrationApi _api;
}
