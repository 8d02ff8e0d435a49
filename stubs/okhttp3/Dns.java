// Stand-in for shrunk OkHttp's Dns: host name to addresses.
package okhttp3;

import java.net.UnknownHostException;
import java.util.List;

public interface Dns {
    List lookup(String hostname) throws UnknownHostException;
}
