// Stand-in for shrunk OkHttp's CipherSuite: a() orders cipher suite names, leaving out
// their "TLS_" or "SSL_" prefix, so the same suite under either prefix compares equal.
package okhttp3;

public final class CipherSuite {
    public static int a(String first, String second) {
        return first.substring(Math.min(4, first.length())).compareTo(second.substring(Math.min(4, second.length())));
    }
}
