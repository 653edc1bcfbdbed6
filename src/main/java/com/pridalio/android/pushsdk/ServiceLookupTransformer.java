/*
 * Stateless singleton Transformer that casts its input to a push-type String and maps it through
 * PushService.tokenLibraryClassName; any other input type throws ClassCastException.
 */
package com.pridalio.android.pushsdk;

final class ServiceLookupTransformer implements Transformer {
    private final static ServiceLookupTransformer INSTANCE = new ServiceLookupTransformer();

    private ServiceLookupTransformer() {
    }

    public static Transformer getInstance() {
        return INSTANCE;
    }

    @Override
    public Object transform(Object pushType) {
        return PushService.tokenLibraryClassName((String) pushType);
    }
}
