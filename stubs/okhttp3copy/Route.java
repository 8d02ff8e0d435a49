// Stand-in for a relocated OkHttp copy's Route (only the type is used).
package okhttp3copy;

public final class Route {
}
