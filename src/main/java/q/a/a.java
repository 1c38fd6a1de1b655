/*
 * Callback answered either with a value or with nothing.
 */
package q.a;

public interface a<T> {
    void a(T value);

    void a();
}
