/*
 * Callbacks a suggestion list item raises, each passing its string: click, add, and
 * write-to-history.
 */
package com.fennelin.androidhelper.business.main.callback;

/**
 * suggestion的列表子项的回调
 */
public interface ISuggestionItemCallback {

    public void onClick(String string);

    public void onAdd(String string);

    public void onWriteToHistory(String string);

}
