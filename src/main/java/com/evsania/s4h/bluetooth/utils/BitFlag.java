/*
 * Keeps an int bit mask that callers set bits in, clear bits from and test, with toInt giving back
 * the raw mask.
 */
package com.evsania.s4h.bluetooth.utils;

public class BitFlag {

    public BitFlag(final int initial){
        _value = initial;
    }

    public void set(final int flag) {
        _value |= flag;
    }

    public void remove(final int flag) {
        _value &= ~flag;
    }

    public boolean contains(final int flag) {
        // True only when every bit of flag is set, so a flag of 3 needs both low bits; a flag of 0
        // always gives true.
        return (_value & flag) == flag;
    }

    public int toInt() {
        return _value;
    }

    private int _value;
}
