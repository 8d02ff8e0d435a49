// Stand-in for a relocated OkHttp copy's Response (only the type is used).
package okhttp3copy;

public final class Response {
}
