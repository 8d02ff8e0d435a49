// Stand-in for a relocated OkHttp copy's Authenticator (no published coordinate): answers an
// authentication challenge with a new request, or null to give up.
package okhttp3copy;

import java.io.IOException;

public interface Authenticator {
    Request authenticate(Route route, Response response) throws IOException;
}
