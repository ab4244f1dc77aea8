/*
 * Displays a note's title and content in a dialog-style activity, reading them from the "title"
 * and "content" extras; a reused instance updates the texts in onNewIntent. Both the back key and
 * the cancel button clear the stored note through BaseSharedPreferencesUtils and then finish.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.utils.BaseSharedPreferencesUtils;

public class NoteDialogActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView contextText ;
    private String noteContent ;
    private String noteTitle ;
    private Button cancleBtn ;
    private TextView titleTextView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The layout is inflated, filled and set as the content view before super.onCreate runs.
        Intent intent = getIntent();
        noteTitle = intent.getStringExtra("title");
        noteContent = intent.getStringExtra("content");

        View mainView = LayoutInflater.from(this).inflate(R.layout.activity_note_dialog, null);
        contextText = (TextView) mainView.findViewById(R.id.note_content_text);
        cancleBtn = (Button) mainView.findViewById(R.id.note_cancle_btn);
        cancleBtn.setOnClickListener(this);
        titleTextView = (TextView) mainView.findViewById(R.id.note_title_text) ;
        titleTextView.setText(noteTitle);
        contextText.setText(noteContent);
        setContentView(mainView);

        super.onCreate(savedInstanceState);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        noteTitle = intent.getStringExtra("title");
        noteContent = intent.getStringExtra("content");
        // Both text views are assigned together in onCreate, so checking one is enough before
        // updating the texts.
        if (titleTextView != null){
            titleTextView.setText(noteTitle);
            contextText.setText(noteContent);
        }

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The stored note is removed on back as well, so it is cleared however the dialog is
        // dismissed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            BaseSharedPreferencesUtils.removeNoteCotent(getApplicationContext());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel clears the stored note and closes the dialog.
            case R.id.note_cancle_btn:
                BaseSharedPreferencesUtils.removeNoteCotent(getApplicationContext());
                finish();
                break;
        }
    }
}
