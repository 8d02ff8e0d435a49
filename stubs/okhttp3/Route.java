// Stand-in for shrunk OkHttp's Route (only the type is used).
package okhttp3;

public final class Route {
}
