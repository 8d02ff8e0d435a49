// Stand-in for shrunk OkHttp's obfuscated a_2: the authenticator that knows no credentials, so
// it declines every challenge (null: no new request).
package okhttp3;

public final class a_2 {
    public static Request a(Route route, Response response) {
        return null;
    }
}
