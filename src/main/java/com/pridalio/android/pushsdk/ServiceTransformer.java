/*
 * Stateless singleton Transformer that casts its input to String and returns
 * PushService.findLibraryClass for it; any other input type throws ClassCastException.
 */
package com.pridalio.android.pushsdk;

final class ServiceTransformer implements Transformer {
    private final static ServiceTransformer INSTANCE = new ServiceTransformer();

    private ServiceTransformer() {
    }

    public static Transformer getInstance() {
        return INSTANCE;
    }

    @Override
    public Object transform(Object input) {
        return PushService.findLibraryClass((String) input);
    }
}
