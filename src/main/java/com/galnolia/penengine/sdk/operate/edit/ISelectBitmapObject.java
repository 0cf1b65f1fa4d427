/*
 * Marker subtype of ISelectObject that adds no members of its own.
 */
package com.galnolia.penengine.sdk.operate.edit;

public interface ISelectBitmapObject extends ISelectObject {

}
