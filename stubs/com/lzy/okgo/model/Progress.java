// Stand-in for OkGo's transfer progress (see OkGo.java): how much of a body has gone.
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
    public float fraction;
}
