/*
 * Shows a five-star rating prompt in which a hand image slides onto the stars and then all five
 * light up. initView sizes the window to 280 by 320 dp, clears the stars with setRating(-1) and
 * starts the slide. The animation listener hides the clickable overlay image during the slide,
 * then shows it blinking. Submit runs rateAndRecord, and the other button hands over to
 * FeedbackDialog with the same map.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class RateDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private ImageView starImage1,starImage2,starImage3,starImage4,starImage5;
	private ImageView handImage;
	private ImageView modelImage;
	Map<String, String> params = new HashMap<String, String>();

	public RateDialog(Context context, Map<String, String> map) {
		super(context, R.style.RateDialogTheme);
		this.context = context;
		this.params = map;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		View contentView = View.inflate(context, R.layout.dialog_rate, null);
		View.OnClickListener onClickListener = this;
		contentView.findViewById(R.id.backDialogOkBtn).setOnClickListener(
				onClickListener);
		contentView.findViewById(R.id.backDialogCancelBtn)
				.setOnClickListener(onClickListener); // 确定
		contentView.findViewById(R.id.click_image_model).setOnClickListener(
				onClickListener);
		starImage1 = (ImageView) contentView.findViewById(R.id.starImgView1);
		starImage2 = (ImageView) contentView.findViewById(R.id.starImgView2);
		starImage3 = (ImageView) contentView.findViewById(R.id.starImgView3);
		starImage4 = (ImageView) contentView.findViewById(R.id.starImgView4);
		starImage5 = (ImageView) contentView.findViewById(R.id.starImgView5);
		// These images get this listener, but onClick acts only on the two button ids, so their
		// clicks fall to default and do nothing.
		starImage5.setOnClickListener(this);
		handImage = (ImageView) contentView.findViewById(R.id.iamge_hand);
		handImage.setOnClickListener(this);
		modelImage = (ImageView) contentView.findViewById(R.id.click_image_model);
		modelImage.setOnClickListener(this);
		
		setContentView(contentView);

		Window win = this.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();

		win.setGravity(Gravity.CENTER);
		params.width = DensityUtil2.dpToPx(context.getApplicationContext(), 280);
		params.height = DensityUtil2.dpToPx(context.getApplicationContext(), 320);

		win.setAttributes(params);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		// -1 is the one input that yields 0, so every star starts unselected until the animation
		// ends.
		setRating(-1);
		
		//动画
		TranslateAnimation animation = new TranslateAnimation(150, 0.0f, 150, 0.0f);
		// The hand moves from 150 px right of and 150 px below its laid-out place back to it, over
		// 1000 ms.
		animation.setDuration(1000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				modelImage.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				starImage1.setSelected(true);
				starImage2.setSelected(true);
				starImage3.setSelected(true);
				starImage4.setSelected(true);
				starImage5.setSelected(true);
				
				modelImage.setVisibility(View.VISIBLE);
				BlinkAnimator.getInstance().startBlink(modelImage);
				
			}
		});
		
		handImage.startAnimation(animation);
	}
	
	/**
	 * Maps row to a star count and selects that many stars from the left. Above 84 gives 5, above
	 * 61 gives 4, above 41 gives 3, above 19 gives 2, and anything else gives 1; for example, 70
	 * gives 4 and 19 gives 1.
	 */
	private int setRating(int row) {
		int rate = 0;
		if( row > 84 ) {
			rate = 5;
		} else if( row > 61 ) {
			rate = 4;
		} else if( row > 41 ) {
			rate = 3;
		} else if( row > 19 ) {
			rate = 2;
		} else {
			rate = 1;
		}
		
		// -1 would otherwise fall into the last branch and give 1, so it is reset to 0 here.
		if( row == -1 ) rate = 0;
		
		// A star is selected once the count reaches its position, so 3 selects stars 1 to 3 and
		// clears 4 and 5.
		starImage1.setSelected(rate >= 1);
		starImage2.setSelected(rate >= 2);
		starImage3.setSelected(rate >= 3);
		starImage4.setSelected(rate >= 4);
		starImage5.setSelected(rate >= 5);
		return rate;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backDialogOkBtn:
			FlurryTracker.logFlurryEventWithParam("_rate_diag_btnClick","button","no");
			new FeedbackDialog(context,params).show();
			RateDialog.this.dismiss();
			break;
		case R.id.backDialogCancelBtn:
			FlurryTracker.logFlurryEventWithParam("_rate_diag_btnClick","button","5stars");
			rateAndRecord();
			break;
		default:
			break;
		}
	}
	
	private void rateAndRecord() {
		try {
			// The cast needs the stored context to be an Activity; if it is not, or the flow
			// throws, the exception is only printed.
			RateHelper.launchReviewFlow((Activity)context);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			// The finally block runs whether or not the review call failed, so the app is marked
			// rated, events are logged and the dialog closes in every case.
			RateHelper.markAlreadyRated(context);
			FirebaseTracker.checkFirebaseParam(context,"Rate","Rate");
			// The "rate_diag" entry names where the prompt was opened. Only "rate_diag_home" and
			// "rate_diag_share" add position events; a null map or any other value skips them.
			if (params != null) {
				if ("rate_diag_home".equals(params.get("rate_diag"))) {
					FlurryTracker.logFlurryEventVersioned("_rate_rate_position", "home", "home");
					// Reads the value stored under this position's key and sends it to both
					// trackers as that position's count.
					String string = SharedPrefsUtils.getStringPrivate(MyApplication.getAppContext(), "FLURRY", "_rate_diag_home");
					FlurryTracker.logFlurryEventWithParam("_rate_rate_time_home", "number", string);
					FirebaseTracker.checkFirebaseParam(context, "rate_rate_position", "home");
					FirebaseTracker.checkFirebaseParam(context, "rate_rate_time_home", string);
				} else if ("rate_diag_share".equals(params.get("rate_diag"))) {
					FlurryTracker.logFlurryEventVersioned("_rate_rate_position", "share", "share");
					String string = SharedPrefsUtils.getStringPrivate(MyApplication.getAppContext(), "FLURRY", "_rate_diag_share");
					FlurryTracker.logFlurryEventWithParam("_rate_rate_time_share", "number", string);
					FirebaseTracker.checkFirebaseParam(context, "rate_rate_position", "share");
					FirebaseTracker.checkFirebaseParam(context, "rate_rate_time_share", string);
				}
			}
			// Each tracker gets the result of incrementCounter for its own key, so the two counts
			// are kept apart.
			FlurryTracker.logFlurryEventWithParam("_rate_rate_time", "number", UiUtils.incrementCounter(MyApplication.getAppContext(), "dialog_number_fr"));
			FirebaseTracker.checkFirebaseParam(context,"rate_rate_time", UiUtils.incrementCounter(MyApplication.getAppContext(), "dialog_number_fb"));
			RateDialog.this.dismiss();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and Home only add an exit event. The key still goes to super, so default
		// handling continues.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			logExit();
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			logExit();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void logExit(){
		FlurryTracker.logFlurryEventWithParam("_before_exitapp", "exit", "rate");
		FirebaseTracker.checkFirebaseParam(context,"before_exitapp", "rate");
	}

}
