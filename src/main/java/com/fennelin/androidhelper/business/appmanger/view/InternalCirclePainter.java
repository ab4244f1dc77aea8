/*
 * Adds no members to Painter; it only gives implementers a narrower type.
 */
package com.fennelin.androidhelper.business.appmanger.view;

public interface InternalCirclePainter extends Painter {

}
