/*
 * Holds the views of one album row, its name label, its title bar and four app slot holders, kept
 * in the row's tag for reuse.
 */
package com.fennelin.androidhelper.business.main.adapter.holder;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class AlbumViewHolder {
    public TextView mAlbumName;
    public RelativeLayout albumTitleLayout;
    public AlibumItemHolder appHolder1;
    public AlibumItemHolder appHolder2;
    public AlibumItemHolder appHolder3;
    public AlibumItemHolder appHolder4;
}
