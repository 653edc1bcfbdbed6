package com.pridalio.android.pushsdk;

/**
 * Functional interface returning a boolean test result.
 */
interface Filter<T> {
    /**
     * Test object custom test logic and return test result.
     *
     * @param object object instance to test.
     * @return test result.
     */
    boolean test(T object);
}
