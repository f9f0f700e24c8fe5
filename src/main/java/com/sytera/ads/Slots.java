/*
 * Holds only the array that the JSON parser fills from the top object's slots list.
 */
package com.sytera.ads;

/**
 * The JSON's top object: {"slots": [...]}.
 */
public class Slots
{

    public Slot[] slots;
}
