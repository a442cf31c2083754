package com.prisatia.player.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prisatia.player.R;

/**
 * Crash screen, shown as a dialog. PrisatiaApplication's handler starts it with the trace in the
 * extra "error_msg", its lines joined by "__". It shows the trace line by line until closed.
 */
public class ErrorMessageDialog extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_error_message);

        String errorMsg = getIntent().getStringExtra("error_msg");
        String[] lines = errorMsg == null ? new String[0] : errorMsg.split("__");

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
