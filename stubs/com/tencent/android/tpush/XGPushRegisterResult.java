// Stand-in for Tencent XG push's XGPushRegisterResult (a registration's result): the type only, as no caller reads it. Not the real library.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
