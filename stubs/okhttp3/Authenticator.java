// Stand-in for shrunk OkHttp's Authenticator: answers an authentication challenge with a new
// request, or null to give up.
package okhttp3;

import java.io.IOException;

public interface Authenticator {
    Request authenticate(Route route, Response response) throws IOException;
}
