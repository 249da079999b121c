/*
 * Holds two final values typed as Object and returns them either raw or cast to whatever type the
 * caller's context infers, with every cast unchecked.
 */
package corvus.corax.util;

public class TupleTwo {
    /**
     * Both components may be null; the constructor stores them as given and nothing changes them
     * afterwards.
     */
    private final Object component1;
    private final Object component2;

    public TupleTwo(Object component1, Object component2) {
        this.component1 = component1;
        this.component2 = component2;
    }

    public Object getComponent1() {
        return component1;
    }

    public Object getComponent2() {
        return component2;
    }

    @SuppressWarnings("unchecked")
    public <T> T getFirstAs() {
        // Erasure makes this cast a no-op, so a wrong T fails with ClassCastException where the
        // caller uses the result, not here.
        return (T) component1;
    }

    @SuppressWarnings("unchecked")
    public <T> T getSecondAs() {
        return (T) component2;
    }

    // The argument only determines T; it is neither returned nor checked.
    @SuppressWarnings("unchecked")
    public <T> T getFirstAs(T def) {
        return (T) component1;
    }

    @SuppressWarnings("unchecked")
    public <T> T getSecondAs(T def) {
        return (T) component2;
    }

    // The type only determines T; no runtime check is made.
    @SuppressWarnings("unchecked")
    public <T> T getFirstAs(Class<T> type) {
        return (T) component1;
    }

    @SuppressWarnings("unchecked")
    public <T> T getSecondAs(Class<T> type) {
        return (T) component2;
    }
}
