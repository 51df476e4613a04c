// Stand-in for the Paper API: how a score's number is shown; the blank format hides it.
package io.papermc.paper.scoreboard.numbers;

public final class NumberFormat {

    private static final NumberFormat BLANK = new NumberFormat();

    private NumberFormat() {}

    public static NumberFormat blank() { return BLANK; }
}
