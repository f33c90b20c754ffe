/*
 * Links a federated credential to the current user. The constructor null-checks and converts the
 * credential. startRequest sends it with the user's token. runRequest builds a user from the
 * account info, passes it to the response handler and sets the result.
 */
package unnamed;

public final class LinkFederatedCredentialCall extends AuthOperation {
    public final Credential credential;

    public LinkFederatedCredentialCall(AuthCredential authCredential) {
        super(2);
        Preconditions2.checkNotNull(authCredential, "credential cannot be null");
        this.credential = CredentialFactory.create(authCredential, null);
    }

    @Override
    public final void startRequest(CompletionSource completionSource, OperationCallback service) {
        this.resultListener = new OperationListener(this, completionSource);
        service.linkFederatedCredential(new LinkCredentialRequest(this.user.getToken(), this.credential), this.serviceCallback);
    }

    @Override
    public final void runRequest() {
        // Relies on app, accountInfo, tokenResponse and responseHandler, none of which are
        // declared in this class.
        CredentialResponse response = AuthTaskFactory.createFirebaseUser(this.app, this.accountInfo);
        ((ResponseHandler) this.responseHandler).onResponse(this.tokenResponse, response);
        setResult(new LinkCredentialResult(response));
    }

    @Override
    public final String getOperationName() {
        return "linkFederatedCredential";
    }
}
