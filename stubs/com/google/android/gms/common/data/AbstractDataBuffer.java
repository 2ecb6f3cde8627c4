// Stand-in for Play services AbstractDataBuffer: a status and a list of items; release() empties it.
package com.google.android.gms.common.data;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataBuffer<T> implements Result {
    private final Status status;
    private final List<T> items;

    protected AbstractDataBuffer(Status status, List<T> items) {
        this.status = status;
        this.items = new ArrayList<>(items);
    }

    @Override
    public Status getStatus() { return status; }

    public int getCount() { return items.size(); }

    public T get(int index) { return items.get(index); }

    /**
     * Empties the list; the library's frees its backing data holder.
     */
    public void release() { items.clear(); }
}
