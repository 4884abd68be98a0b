/*
 * Immutable holder of two strings and an int; the two-argument constructor sets the number to -1.
 */
package app.label.parse;

public final class ValueHolder {
    public ValueHolder(String first, String second) {
        this(first, second, -1);
    }

    public ValueHolder(String first, String second, int number) {
        this.first = first;
        this.second = second;
        this.number = number;
    }

    public String getFirst() { return first; }
    public String getSecond() { return second; }
    public int getNumber() { return number; }

    private String first;
    private String second;
    private int number;
}
