/*
 * Holds three int values immutably; instances are created only through the static factory of,
 * since the constructor is private.
 */
package app.task;

public class IntTriple {

    private final int first;
    private final int second;
    private final int third;

    private IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
	}

    public static IntTriple of(int first, int second, int third) {
        return new IntTriple(first, second, third);
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }
}
