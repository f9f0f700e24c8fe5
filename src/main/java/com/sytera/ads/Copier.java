/*
 * Each platform implements this, and a failure reaches the caller as an exception.
 */
package com.sytera.ads;

/**
 * Platform download of an advert image: writes the bytes at imgurl to the local file imgLocation.
 */
public interface Copier
{

    void copyFile(String imgurl, String imgLocation) throws Exception;
}
