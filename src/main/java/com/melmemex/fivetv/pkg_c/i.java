package com.melmemex.fivetv.pkg_c;

// an EPG source: row id, name, slot number, address and three settings
public class i {
    public long a;
    public String b;
    public int c;
    public String e;
    public int f;
    public int g;
    public int h;
}
