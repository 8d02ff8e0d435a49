// Stand-in for shrunk OkHttp's Request (only the type is used).
package okhttp3;

public final class Request {
}
