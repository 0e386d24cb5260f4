/*
 * Holder for an int that starts at 0 and can be read or replaced.
 */
package unnamed;

public class MutableInt {
    int value = 0;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
