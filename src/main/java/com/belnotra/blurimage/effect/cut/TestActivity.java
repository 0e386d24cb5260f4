/*
 * Shows the activity_main_test layout on creation and does nothing else: no fields, bindings or
 * handlers.
 */
package com.belnotra.blurimage.effect.cut;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnotra.blurimage.R;

public class TestActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);

    }
}
