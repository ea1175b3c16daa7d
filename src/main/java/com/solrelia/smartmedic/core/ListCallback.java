package com.solrelia.smartmedic.core;

import java.util.List;

/** A list that the native engine hands back. */
public interface ListCallback {
    void onList(List<String> list);
}
