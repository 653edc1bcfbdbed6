package com.pridalio.android.pushsdk;

interface Transformer {
    Object transform(Object input);
}
