/*
 * Shows a feedback form that cannot be cancelled, with four preset comments the user can toggle
 * and a free-text box, then hands the text to a mail app. onCreate builds the views through
 * initView and logs an open event. onClick either flips one of the checked flags and swaps its
 * checkbox image, or closes the dialog. The submit path reads those flags and the input box in
 * sendFeedbackEmail before dismissing, and each new instance starts with all four unchecked.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotra.blurimage.R;

import java.util.HashMap;
import java.util.Map;

public class FeedbackDialog extends Dialog implements android.view.View.OnClickListener {
	private Context context;
	private ImageView checkImage1,checkImage2,checkImage3,checkImage4;
	private TextView commentText1,commentText2,commentText3,commentText4;
	private LinearLayout commentLayout1,commentLayout2,commentLayout3,commentLayout4;
	private EditText feedbackInput; 
	boolean checked1,checked2,checked3,checked4;
	/**
	 * Replaced by the constructor argument, so it holds whatever map the caller passed, null
	 * included; this class only stores it.
	 */
	Map<String, String> params = new HashMap<String, String>();
	
	public FeedbackDialog(Context context,Map<String, String> map) {
		super(context, R.style.RateDialogTheme);
		this.context = context;
		this.params = map;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		FlurryTracker.logFlurryEvent("FeedbackDiag");
	}
	
	private void initView() {
		View contentView = View.inflate(context, R.layout.dialog_choose, null);
		View.OnClickListener onClickListener = this;
		contentView.findViewById(R.id.backDialogOkBtn).setOnClickListener(onClickListener);
		contentView.findViewById(R.id.backDialogCancelBtn).setOnClickListener(onClickListener); // 确定
		checkImage1 = (ImageView) contentView.findViewById(R.id.comments_checkbox1);
		checkImage2 = (ImageView) contentView.findViewById(R.id.comments_checkbox2);
		checkImage3 = (ImageView) contentView.findViewById(R.id.comments_checkbox3);
		checkImage4 = (ImageView) contentView.findViewById(R.id.comments_checkbox4);
		commentLayout1 = (LinearLayout) contentView.findViewById(R.id.comments_layout1);
		commentLayout2 = (LinearLayout) contentView.findViewById(R.id.comments_layout2);
		commentLayout3 = (LinearLayout) contentView.findViewById(R.id.comments_layout3);
		commentLayout4 = (LinearLayout) contentView.findViewById(R.id.comments_layout4);
		commentText1 = (TextView) contentView.findViewById(R.id.text_1);
		commentText2 = (TextView) contentView.findViewById(R.id.text_2);
		commentText3 = (TextView) contentView.findViewById(R.id.text_3);
		commentText4 = (TextView) contentView.findViewById(R.id.text_4);
		feedbackInput = (EditText) contentView.findViewById(R.id.choose_edittext);
		
		setContentView(contentView);
		
		// onClick toggles on both the row layout ids and the checkbox image ids.
		checkImage1.setOnClickListener(this);
		checkImage2.setOnClickListener(this);
		checkImage3.setOnClickListener(this);
		checkImage4.setOnClickListener(this);
		commentLayout1.setOnClickListener(this);
		commentLayout2.setOnClickListener(this);
		commentLayout3.setOnClickListener(this);
		commentLayout4.setOnClickListener(this);
		
		// With both set to false, the back key and outside touches leave the dialog open, so only
		// the two button cases in onClick dismiss it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This id logs "later" and closes without sending anything; the other button id below is
		// the one that sends mail.
		case R.id.backDialogOkBtn:
			FlurryTracker.logFlurryEventWithParam("FeedbackDiag_btnClick","button","later");
			FeedbackDialog.this.dismiss();
			break;
		case R.id.backDialogCancelBtn:
			FlurryTracker.logFlurryEventWithParam("FeedbackDiag_btnClick","button","submit");
			sendFeedbackEmail(context, "feedback@mail.example");
			FeedbackDialog.this.dismiss();
			break;
		case R.id.comments_checkbox1:
		case R.id.comments_layout1:
			// Each branch flips its flag and sets the matching drawable, so flag and image stay in
			// step; a second click on the row or the box undoes the first.
			if (checked1) {
				checked1 = false;
				checkImage1.setImageResource(R.drawable.ic_checkbox_unselecte);
			} else {
				checked1 = true;
				checkImage1.setImageResource(R.drawable.ic_checkbox_selecte);
			}
			break;
		case R.id.comments_checkbox2:
		case R.id.comments_layout2:
			if (checked2) {
				checked2 = false;
				checkImage2.setImageResource(R.drawable.ic_checkbox_unselecte);
			} else {
				checked2 = true;
				checkImage2.setImageResource(R.drawable.ic_checkbox_selecte);
			}
			break;
		case R.id.comments_checkbox3:
		case R.id.comments_layout3:
			if (checked3) {
				checked3 = false;
				checkImage3.setImageResource(R.drawable.ic_checkbox_unselecte);
			} else {
				checked3 = true;
				checkImage3.setImageResource(R.drawable.ic_checkbox_selecte);
			}
			break;
		case R.id.comments_checkbox4:
		case R.id.comments_layout4:
			if (checked4) {
				checked4 = false;
				checkImage4.setImageResource(R.drawable.ic_checkbox_unselecte);
			} else {
				checked4 = true;
				checkImage4.setImageResource(R.drawable.ic_checkbox_selecte);
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail addresses. The
	 * body joins the selected preset texts in order 1 to 4, then the typed text, then app and
	 * device lines.
	 */
	public void sendFeedbackEmail(Context context, String feedbackEmail) {
		Uri uri = Uri.parse("mailto:" + feedbackEmail);
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(uri);
	    intent.putExtra(Intent.EXTRA_SUBJECT, "问题反馈");
	    String string = "";
	    if (checked1) {
			string = commentText1.getText().toString();
		}
	    // Each selected item after the first is prefixed with a blank line. For example, with only
	    // 2 and 4 checked the body starts "\n\n" + text2 + "\n\n" + text4, so it opens with a
	    // blank line when item 1 is off.
	    if (checked2) {
			string = string + "\n\n" + commentText2.getText().toString();
		}
	    if (checked3) {
			string = string + "\n\n" + commentText3.getText().toString();
		}
	    if (checked4) {
			string = string + "\n\n" + commentText4.getText().toString();
		}
	    // Three newlines set the typed text apart from the presets; it is appended even when the
	    // box is empty.
	    string = string + "\n\n\n" + feedbackInput.getText().toString();
        string = string + "\nApp Name: Square Photo android";
		// getAppVersion returns an empty string if the package lookup fails, so this line then
		// ends right after the colon.
		string = string + "\nApp Version: " + getAppVersion(context);
		string = string + "\nPhone: " + Build.BRAND;
        string = string + "\nSystem Version: " + Build.VERSION.SDK_INT;
	    intent.putExtra(Intent.EXTRA_TEXT, string);
	    context.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
	}
	
	/** 
     * 获取版本名称 
     * @param context 上下文 
     * @return 返回版本名称 
     */  
    public String getAppVersion(Context context) {  
        // Starting empty means a failed lookup returns "" instead of throwing; flag 0 asks for no
        // extra package details.
        String versionName = "";  
        PackageManager packageManager = context.getPackageManager();  
          
        try {  
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);  
            versionName = packInfo.versionName;  
        } catch (NameNotFoundException e) {  
            e.printStackTrace();  
        }  
        return versionName;  
    } 
    
    /**
     * Menu and Home only trigger logExit; the key is still passed to super, so normal handling is
     * unchanged.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			logExit();
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			logExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the same exit event, with "rate" as its value, to both trackers.
	 */
	public void logExit() {
		FlurryTracker.logFlurryEventWithParam("_before_exitapp", "exit", "rate");
		FirebaseTracker.checkFirebaseParam(context, "before_exitapp", "rate");
	}
  
}
