/*
 * Activity that shows the upload service layout and starts UploadService from a click handler.
 */
package com.gardebex.uploadservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirevan.okiicould.R;
import com.gardebex.uploadservice.service.UploadService;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadservice);
    }

    /**
     * It is public and takes a View, the shape a layout's onClick attribute needs; repeated taps
     * send repeated start requests to the same service.
     */
    public void onClick(View view) {
        startService(new Intent(this, UploadService.class));
    }
}
