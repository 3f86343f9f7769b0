/*
 * Lists page-turn actions, each holding an int that toString returns; PREVIOUS and FIRST both hold
 * 2, so they print alike.
 */
package cn.velvinor.webreader.reader;

public enum PageTurn {
    NOTHING(0), NEXT(1), PREVIOUS(2), FIRST(2), ENTRY_NOTE(3), EXIT_NOTE(4);
    int value;
    PageTurn(final int v) {
        value = v;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
