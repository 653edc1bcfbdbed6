// Stand-in for Tencent XG push's XGPushClickedResult (a notification click's result): the type only, as no caller reads it. Not the real library.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
