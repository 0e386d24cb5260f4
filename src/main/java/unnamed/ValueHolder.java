/*
 * Mutable box for one int, read and written through a getter and a setter.
 */
package unnamed;

public class ValueHolder {

    int value;

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
