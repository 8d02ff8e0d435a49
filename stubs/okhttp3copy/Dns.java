// Stand-in for a relocated OkHttp copy's Dns: host name to addresses.
package okhttp3copy;

import java.net.UnknownHostException;
import java.util.List;

public interface Dns {
    List lookup(String hostname) throws UnknownHostException;
}
