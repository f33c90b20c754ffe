/*
 * Builds and submits authentication operations for sign-in, account creation, linking and
 * reauthentication. Each instance method creates an operation object for one kind of credential,
 * gives it the app and the caller's handler, and hands it to the inherited submit. Methods that
 * act on an existing UserSession also attach that session and register the handler a second time
 * as the user handler. The constructor fills the inherited callback and executorService fields
 * before any submit call. The static createFirebaseUser converts a user object into a
 * CredentialResponse and does not use any instance state.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public final class AuthTaskFactory extends AuthOperationBase {
    /**
     * Sets fields declared in AuthOperationBase: a callback bound to this app, and a cached thread
     * pool that starts threads on demand and reuses idle ones.
     */
    public AuthTaskFactory(Tq0 firebaseApp) {
        this.callback = new OperationCallback(firebaseApp);
        this.executorService = Executors.newCachedThreadPool();
    }

    /**
     * Both arguments are null-checked before use. The entry list always starts with the user's own
     * entry tagged "firebase", followed by one entry for each element A0() returns, in list order.
     * For example, two providers give three entries. A null or empty provider list leaves only the
     * first entry. Metadata, the flag, the info and the converted entries are then copied onto the
     * response from the matching getters.
     */
    public static CredentialResponse createFirebaseUser(Tq0 firebaseApp, ZY5 firebaseUser) {
        Preconditions2.checkNotNull(firebaseApp);
        Preconditions2.checkNotNull(firebaseUser);
        List<UserInfoEntry> arrayList = new ArrayList<>();
        arrayList.add(new UserInfoEntry(firebaseUser, "firebase"));
        List providerInfos = firebaseUser.A0();
        if (providerInfos != null && !providerInfos.isEmpty()) {
            for (int i = 0; i < providerInfos.size(); i++) {
                // The list is raw, so any element that is not a ProviderInfo throws
                // ClassCastException here.
                arrayList.add(new UserInfoEntry((ProviderInfo) providerInfos.get(i)));
            }
        }
        CredentialResponse credentialResponse = new CredentialResponse(firebaseApp, arrayList);
        credentialResponse.setMetadata(new AccountMetadata(firebaseUser.g0(), firebaseUser.f0()));
        credentialResponse.setAccountFlag(firebaseUser.F0());
        credentialResponse.setAccountInfo(firebaseUser.i0());
        credentialResponse.setEntries(EntryConverter.convert(firebaseUser.z0()));
        return credentialResponse;
    }

    /**
     * The three strings are passed in the same order to the operation constructor. Sign-in methods
     * set no user, only the app and the handler.
     */
    public final vA2 signInWithEmailCredential(Tq0 firebaseApp, String str, String str2, String str3, ResponseHandler handler) {
        AuthOperation operation = new EmailSignInOperation(str, str2, str3);
        operation.setApp(firebaseApp);
        operation.setResponseHandler(handler);
        return submit(operation);
    }

    public final vA2 signInWithPhoneCredential(Tq0 firebaseApp, PhoneCredential phoneCredential, ResponseHandler handler) {
        AuthOperation operation = new PhoneSignInOperation(phoneCredential);
        operation.setApp(firebaseApp);
        operation.setResponseHandler(handler);
        return submit(operation);
    }

    public final vA2 signInWithCustomToken(Tq0 firebaseApp, CustomTokenCredential customTokenCredential, String str, ResponseHandler handler) {
        // Custom-token paths call ensureInitialized before the operation is built, and this order
        // is kept in every custom-token method.
        AuthEnvironment.ensureInitialized();
        AuthOperation operation = new CustomTokenSignInOperation(customTokenCredential, str);
        operation.setApp(firebaseApp);
        operation.setResponseHandler(handler);
        return submit(operation);
    }

    /**
     * The one handler is passed to both setResponseHandler and setUserHandler, so it receives both
     * kinds of callback for this operation.
     */
    public final vA2 updateUserValue(Tq0 firebaseApp, UserSession session, String str, UserResponseHandler handler) {
        AuthOperation authOperation = new UpdateUserValueOperation(str);
        authOperation.setApp(firebaseApp);
        authOperation.setUser(session);
        authOperation.setResponseHandler(handler);
        authOperation.setUserHandler(handler);
        return submit(authOperation);
    }

    /**
     * All four arguments must be non-null. The credential's type selects the operation: phone
     * credentials, custom tokens, and everything else each get their own operation class.
     */
    public final vA2 reauthenticateWithCredential(Tq0 firebaseApp, UserSession session, ok authCredential, UserResponseHandler handler) {
        Preconditions2.checkNotNull(firebaseApp);
        Preconditions2.checkNotNull(authCredential);
        Preconditions2.checkNotNull(session);
        Preconditions2.checkNotNull(handler);
        List<String> providerIds = session.getProviderIds();
        // A null provider list counts the same as a list that lacks the credential's value, so
        // reauthentication goes ahead. Only a match in the list short-circuits to a failure.
        if (providerIds == null || !providerIds.contains(authCredential.f0())) {
            if (authCredential instanceof PhoneCredential) {
                PhoneCredential phoneCredential = (PhoneCredential) authCredential;
                // Phone credentials that carry extra data use a different operation class from
                // plain ones. The rest of the setup is the same.
                AuthOperation authOperation = phoneCredential.hasExtraData() ? new ReauthWithPhoneDataOperation(phoneCredential) : new ReauthWithPhoneOperation(phoneCredential);
                authOperation.setApp(firebaseApp);
                authOperation.setUser(session);
                authOperation.setResponseHandler(handler);
                authOperation.setUserHandler(handler);
                return submit(authOperation);
            } else if (authCredential instanceof CustomTokenCredential) {
                CustomTokenCredential customTokenCredential = (CustomTokenCredential) authCredential;
                AuthEnvironment.ensureInitialized();
                AuthOperation authOperation2 = new ReauthWithCustomTokenOperation(customTokenCredential);
                authOperation2.setApp(firebaseApp);
                authOperation2.setUser(session);
                authOperation2.setResponseHandler(handler);
                authOperation2.setUserHandler(handler);
                return submit(authOperation2);
            } else {
                Preconditions2.checkNotNull(firebaseApp);
                Preconditions2.checkNotNull(authCredential);
                Preconditions2.checkNotNull(session);
                Preconditions2.checkNotNull(handler);
                AuthOperation authOperation3 = new ReauthWithCredentialOperation(authCredential);
                authOperation3.setApp(firebaseApp);
                authOperation3.setUser(session);
                authOperation3.setResponseHandler(handler);
                authOperation3.setUserHandler(handler);
                return submit(authOperation3);
            }
        } else {
            // Nothing is submitted on this path. The caller receives an already-failed task whose
            // exception is built from Status code 17015.
            return TaskResults.forException(StatusExceptions.fromStatus(new Status(17015)));
        }
    }

    /**
     * The extra string is passed through to the operation unchanged, with the credential.
     */
    public final vA2 linkWithCredential(Tq0 firebaseApp, UserSession session, ok authCredential, String str, UserResponseHandler handler) {
        AuthOperation authOperation = new LinkCredentialOperation(authCredential, str);
        authOperation.setApp(firebaseApp);
        authOperation.setUser(session);
        authOperation.setResponseHandler(handler);
        authOperation.setUserHandler(handler);
        return submit(authOperation);
    }

    public final vA2 linkWithPhoneCredential(Tq0 firebaseApp, UserSession session, PhoneCredential phoneCredential, UserResponseHandler handler) {
        AuthOperation authOperation = new LinkPhoneOperation(phoneCredential);
        authOperation.setApp(firebaseApp);
        authOperation.setUser(session);
        authOperation.setResponseHandler(handler);
        authOperation.setUserHandler(handler);
        return submit(authOperation);
    }

    /**
     * As with custom-token sign-in, the environment is initialized before the link operation is
     * built.
     */
    public final vA2 linkWithCustomToken(Tq0 firebaseApp, UserSession session, CustomTokenCredential customTokenCredential, String str, UserResponseHandler handler) {
        AuthEnvironment.ensureInitialized();
        AuthOperation linkWithUserOnly;
        linkWithUserOnly = new LinkCustomTokenOperation(customTokenCredential, str);
        AuthOperation authOperation = linkWithUserOnly;
        authOperation.setApp(firebaseApp);
        authOperation.setUser(session);
        authOperation.setResponseHandler(handler);
        authOperation.setUserHandler(handler);
        return submit(authOperation);
    }

    public final vA2 linkWithEmailCredential(Tq0 firebaseApp, UserSession session, String str, String str2, String str3, UserResponseHandler handler) {
        AuthOperation authOperation = new LinkEmailOperation(str, str2, str3);
        authOperation.setApp(firebaseApp);
        authOperation.setUser(session);
        authOperation.setResponseHandler(handler);
        authOperation.setUserHandler(handler);
        return submit(authOperation);
    }

    /**
     * The credential and string go into an email-link operation that has no user attached.
     */
    public final vA2 signInWithEmailLink(Tq0 firebaseApp, ok authCredential, String str, ResponseHandler handler) {
        AuthOperation operation = new EmailLinkSignInOperation(authCredential, str);
        operation.setApp(firebaseApp);
        operation.setResponseHandler(handler);
        return submit(operation);
    }

    /**
     * The two strings go to the create-user operation in the same order. Only the app and handler
     * are set.
     */
    public final vA2 createUserWithEmail(Tq0 firebaseApp, String str, String str2, ResponseHandler handler) {
        AuthOperation operation = new CreateUserOperation(str, str2);
        operation.setApp(firebaseApp);
        operation.setResponseHandler(handler);
        return submit(operation);
    }
}
