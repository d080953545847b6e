package com.lantavel.android.util;

public interface StatusListener {
    void onRefresh();
    void onRetry();
    void onDismiss();
}
