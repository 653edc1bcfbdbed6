// Stand-in for Tencent XG push's XGPushShowedResult (a shown notification's result): the type only, as no caller reads it. Not the real library.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
