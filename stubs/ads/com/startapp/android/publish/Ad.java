/*
 * Stand-in for the StartApp SDK (com.startapp.android.publish): an ad, as the callbacks name it.
 */
package com.startapp.android.publish;

public class Ad {
}
