// Stand-in for a relocated OkHttp copy's Request (only the type is used).
package okhttp3copy;

public final class Request {
}
