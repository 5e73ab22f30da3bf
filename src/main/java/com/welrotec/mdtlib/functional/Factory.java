package com.welrotec.mdtlib.functional;

public interface Factory<T> {
    T create();
}
