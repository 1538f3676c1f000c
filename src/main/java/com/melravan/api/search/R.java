package com.melravan.api.search;

public final class R
{
    private R() {}
}
