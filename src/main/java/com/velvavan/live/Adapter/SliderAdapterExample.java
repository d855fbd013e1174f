/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.velvavan.live.Adapter;

public class SliderAdapterExample
{
}
