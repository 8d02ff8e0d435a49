// Stand-in for shrunk OkHttp's obfuscated b_2: the system DNS lookup.
package okhttp3;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public final class b_2 {
    public static List a(String hostname) throws UnknownHostException {
        if (hostname == null) throw new UnknownHostException("hostname == null");
        return Arrays.asList(InetAddress.getAllByName(hostname));
    }
}
