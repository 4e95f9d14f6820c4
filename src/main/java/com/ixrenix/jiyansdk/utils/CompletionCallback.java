package com.ixrenix.jiyansdk.utils;

/**
 * Receives each outcome once, on the main thread: a value, or a JiYanException.
 */
public interface CompletionCallback {

    <T> void handler(T t, JiYanException jiYanException);

}
