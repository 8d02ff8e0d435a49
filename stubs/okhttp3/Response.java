// Stand-in for shrunk OkHttp's Response (only the type is used).
package okhttp3;

public final class Response {
}
