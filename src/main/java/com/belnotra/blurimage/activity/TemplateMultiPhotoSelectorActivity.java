/*
 * Configures a photo picker for collage templates. onCreate sets a selection limit, styles the
 * title bar around the status bar and logs an analytics event. launchTemplate hands the chosen
 * images to TemplateActivity as a list of URI strings.
 */
package com.belnotra.blurimage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.collage.activity.MultiPhotoSelectorActivity;
import com.belnotra.blurimage.collage.activity.TemplateActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BarStyleHelper;
import unnamed.FlurryTracker;
import unnamed.StatusBarUtils;

public class TemplateMultiPhotoSelectorActivity extends MultiPhotoSelectorActivity {
    static String tag = "CollageMultiPhotoSelectorActivity";
    LinearLayout titleBar;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Sets the inherited selection limit to 9 before any title bar styling happens.
        setMaxCount(9);
        titleBar = ( LinearLayout ) findViewById( R.id.ll_title_bar_pic );


        // Before Android M the title bar gets a black background. From M on it keeps the layout's
        // colour unless the default branch of the switch below repaints it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            titleBar.setBackgroundColor(Color.BLACK);
        }
        StatusBarUtils.setStatusBarPaddingLinear( this, titleBar );

        // Style codes 1 to 3 switch the status bar to dark-icon mode, through a vendor-specific
        // call for 1 and 2 and the standard call for 3. Code 4 changes nothing, and any other code
        // paints the title bar a fixed colour instead.
        switch( BarStyleHelper.getBarStyle() ) {
            case 1:
                StatusBarUtils.setMiuiStatusBarDarkMode(this, true);
                break;
            case 2:
                StatusBarUtils.setMeizuStatusBarDarkMode( this, true );
                break;
            case 3:
                StatusBarUtils.setStatusBarLightMode(this, true);
                break;
            case 4:
                break;
            default:
                titleBar.setBackgroundColor( Color.parseColor("#ff00ff"));
                break;
        }

        FlurryTracker.logFlurryEvent("GalleryCollage");
    }

    @Override
    public void launchTemplate(List<Uri> uris) {
        // Each URI is turned into its string form in selection order, because the intent extra
        // carries a string list under the key uris. An empty list still launches TemplateActivity.
        ArrayList<String> list = new ArrayList<String>();
        Intent intent = new Intent(this, TemplateActivity.class);
        for (int i = 0; i < uris.size(); ++i) {
            list.add(uris.get(i).toString());
        }
        intent.putStringArrayListExtra("uris", list);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
