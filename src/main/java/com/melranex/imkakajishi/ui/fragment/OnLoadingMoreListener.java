/*
 * Single-method callback with no arguments or result, usable as a lambda.
 */
package com.melranex.imkakajishi.ui.fragment;

public interface OnLoadingMoreListener {
    void onLoadingMore();
}
