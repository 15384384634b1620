/*
 * Callback type whose single method, onRefresh, takes no arguments.
 */
package com.lorvotra.widget;

public interface OnRefreshListener {
    public void onRefresh();
}
