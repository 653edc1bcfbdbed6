// Stand-in for the Nelo2 SDK's LogQueue: a plain queue of events. Not the real SDK.
package com.nhncorp.nelo2.android;

import java.util.concurrent.LinkedBlockingQueue;

public class LogQueue extends LinkedBlockingQueue<NeloEvent> {
}
