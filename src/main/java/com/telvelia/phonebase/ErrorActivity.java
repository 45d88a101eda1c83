/*
 * Shows a caught Throwable's message and full stack trace on a separate screen. startActivity
 * turns the trace into text, carries message and trace as intent extras and starts a fresh task,
 * and onCreate joins the two in one text box.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorActivity extends AppCompatActivity {
    public static void startActivity(Context context, Throwable error){
        Intent intent=new Intent(context,ErrorActivity.class);
        StringWriter errors = new StringWriter();
        // The trace, with any causes, is written out as text so it can travel as a string extra.
        error.printStackTrace(new PrintWriter(errors));
        intent.putExtra("message",error.getMessage());
        intent.putExtra("trace",errors.toString());
        // NEW_TASK lets a non-activity Context start this screen, and CLEAR_TASK needs it to drop
        // the task's other activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        EditText txt=(EditText)findViewById(R.id.editText);
        // A null message or trace becomes the text "null" in the concatenation.
        txt.setText(getIntent().getStringExtra("message")+"\n\n"+getIntent().getStringExtra("trace"));
    }
}
