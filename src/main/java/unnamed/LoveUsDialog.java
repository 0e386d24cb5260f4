/*
 * Asks whether the user likes the app and routes the answer. One button opens FeedbackDialog and
 * the other opens RateDialog, each built with the same context and the map given to this
 * constructor, after which this dialog dismisses itself. The window is fixed at 280 by 420 dp,
 * centred and not cancelable, so those buttons are the only way out.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belnotra.blurimage.R;

import java.util.HashMap;
import java.util.Map;

public class LoveUsDialog extends Dialog implements View.OnClickListener {

	private Context context;
	Map<String, String> params = new HashMap<String, String>();
	
	public LoveUsDialog(Context context,Map<String, String> map) {
		super(context, R.style.RateDialogTheme); 
		this.context = context;
		this.params = map;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化
		initView();
		FlurryTracker.logFlurryEvent("LoveusDiag");
	}
	
	private void initView() {
		View contentView = View.inflate(context, R.layout.dialog_like, null);
		View.OnClickListener onClickListener = this;
		// 按钮
		contentView.findViewById(R.id.backDialogOkBtn).setOnClickListener(onClickListener);
		contentView.findViewById(R.id.backDialogCancelBtn).setOnClickListener(onClickListener); // 确定

		setContentView(contentView);
		
		Window win = this.getWindow();
		// This local params holds the window's layout attributes and hides the map field for the
		// rest of initView; onClick still sees the map.
		WindowManager.LayoutParams params = win.getAttributes();
		
		win.setGravity(Gravity.CENTER);
		DisplayMetrics d = new DisplayMetrics();
		params.width = DensityUtil2.dpToPx(context.getApplicationContext(), 280);
		params.height = DensityUtil2.dpToPx(context.getApplicationContext(), 420);
		
		// The new width and height take effect only once they are written back through
		// setAttributes.
		win.setAttributes(params);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backDialogOkBtn:
			FlurryTracker.logFlurryEventWithParam("LoveusDiag_btnClick","button","noway");
			// The next dialog is shown before this one is dismissed, and it receives the same map
			// unchanged.
			new FeedbackDialog(context,params).show();
			LoveUsDialog.this.dismiss();
			break;
		case R.id.backDialogCancelBtn:
			FlurryTracker.logFlurryEventWithParam("LoveusDiag_btnClick","button","love");
			new RateDialog(context, params).show();
			LoveUsDialog.this.dismiss();
			break;
		
		default:
			break;
		}
	}
	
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
	 * Besides the exit event the other dialogs send, this version also logs "_exitapp".
	 */
	public void logExit(){
		FlurryTracker.logFlurryEventWithParam("_before_exitapp", "exit", "rate");
		FirebaseTracker.checkFirebaseParam(context,"before_exitapp", "rate");
		FlurryTracker.logFlurryEvent("_exitapp");
	}

}
