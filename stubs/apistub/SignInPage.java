// Stand-in for the service's sign-in web page, which can't be had here. Given the authorize URL that
// AuthDialog loads, it signs in the artist it was set up with and gives the URL that the page sends
// after sign-in: the redirect with an access token that the API stand-in issued, or the error URL
// for a client id that the API stand-in doesn't know. It shows nothing.
package apistub;

import android.net.Uri;

import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.internal.sso.AuthUtil;

public class SignInPage {
    private final ApiServer mServer;
    private final String mArtistId;

    public SignInPage(ApiServer server, String artistId) {
        mServer = server;
        mArtistId = artistId;
    }

    /** The URL that the page sends once the artist has signed in on the authorize URL's page. */
    public String signIn(String authorizeUrl) {
        Uri uri = Uri.parse(authorizeUrl);
        return redirect(uri.getQueryParameter("client_id"), uri.getQueryParameter("redirect_uri"),
                uri.getQueryParameter("state"));
    }

    /** The redirect for a sign-in through clientId; state is left out when it is null. */
    String redirect(String clientId, String redirectUri, String state) {
        String token = mServer.issueToken(mArtistId, clientId);
        if (token == null) {
            return AuthUtil.OAUTH_ERROR_URL + "?code=" + ResponseResult.CODE_INVALID_CLIENT_ID + "&message="
                    + Uri.encode("The client ID is invalid.");
        }
        return redirectUri + "#access_token=" + token + "&expires_in=" + ApiServer.EXPIRES_IN
                + (state == null ? "" : "&state=" + state);
    }
}
