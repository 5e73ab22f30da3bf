package com.welrotec.mdtlib.functional;

public interface Receiver<T> {
    void receive(T value);
}
