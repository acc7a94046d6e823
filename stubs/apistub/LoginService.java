// Stand-in for the login service app (com.sec.penup's com.sec.penup.account.LoginService), which
// can't be had here: the binder that SsoManager binds to. It signs in the artist it was set up with
// through the sign-in page stand-in's rules and calls back at once; set up with no artist, it
// answers as a user who cancels. It shows nothing.
package apistub;

import android.os.RemoteException;

import com.samsung.android.penup.internal.sso.IPenupAuthCallback;
import com.samsung.android.penup.internal.sso.IPenupAuthenticator;

public class LoginService extends IPenupAuthenticator.Stub {
    private final SignInPage mPage;
    private final boolean mSignsIn;
    private IPenupAuthCallback mCallback;

    /** @param artistId the artist who signs in, or null for a user who cancels */
    public LoginService(ApiServer server, String artistId) {
        mPage = new SignInPage(server, artistId);
        mSignsIn = artistId != null;
    }

    @Override
    public void requestAccessToken(String clientId, String callbackUrl, String scope) throws RemoteException {
        if (mSignsIn) {
            complete(mPage.redirect(clientId, callbackUrl, null));
        } else {
            cancel();
        }
    }

    @Override
    public void complete(String url) throws RemoteException {
        mCallback.onCompleted(url);
    }

    @Override
    public void cancel() throws RemoteException {
        mCallback.onCanceled();
    }

    @Override
    public boolean registerCallback(IPenupAuthCallback callback) {
        mCallback = callback;
        return true;
    }

    @Override
    public boolean unregisterCallback(IPenupAuthCallback callback) {
        if (mCallback != callback) {
            return false;
        }
        mCallback = null;
        return true;
    }
}
