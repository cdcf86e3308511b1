/*
 * Builds in code a screen that trades points from the AppConnect offers SDK for in-game currency
 * on the current profile. onCreate sets up the SDK and the layout. onResume asks the SDK for the
 * point balance, and getUpdatePoints stores it in mScore and updates the label through handler.
 * Each buy button checks mScore locally, credits the profile, asks the SDK to spend the points and
 * lowers mScore at once; when points are short, its dialog offers to open the SDK's offers.
 * onDestroy calls the SDK's finalize.
 */
package com.calrovik.besaDefender;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

public class DemonBaseActivity extends Activity implements UpdatePointsNotifier{
	TextView score;
	/**
	 * Local copy of the point balance; 0 until the first getUpdatePoints callback, so every buy is
	 * refused before then.
	 */
	int mScore=0;
	/**
	 * One builder is reused for every dialog; each branch sets title, message and positive button
	 * again, so nothing from an earlier dialog carries over.
	 */
	AlertDialog.Builder mDialog;
	public ProgressDialog progressDialog;
	/**
	 * Created with the activity, so it is bound to that thread and posted runnables touch views
	 * there.
	 */
	public Handler handler=new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialog=new AlertDialog.Builder(this);
		this.initWidgets();
		// This first call passes the app id and channel; later calls in this class fetch the
		// instance with only the context.
		AppConnect.getInstance("YOUR_WAPS_APP_ID", "hiapk", this);
		AppConnect.getInstance(this).setAdViewClassName("com.calrovik.besaDefender.AAdView");
	}
	public void initWidgets(){
		RelativeLayout r=new RelativeLayout(this);
		r.setBackgroundResource(R.drawable.background_interface);
		// 积分计数
		score=new TextView(this);
		score.setTextSize(20);
		score.setTextColor(Color.LTGRAY);
		score.setText("当前积分:0(网络延迟时请稍作等待..)");
		// Ids 1 to 4 are what the BELOW rules refer to, stacking the score label, title, hint and
		// button frame from top to bottom.
		score.setId(1);
		RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		r.addView(score,rl);
		//标题
		TextView title=new TextView(this);
		title.setTextSize(30);
		title.setTextColor(Color.YELLOW);
		title.setText("购买金币");
		title.setId(2);
		RelativeLayout.LayoutParams rl2=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rl2.addRule(RelativeLayout.BELOW,1);
		rl2.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		r.addView(title,rl2);
		// 注解文本
		TextView hint=new TextView(this);
		hint.setTextSize(10);
		hint.setTextColor(Color.GRAY);
		hint.setText("请选择合适的套餐购买");
		hint.setId(3);
		RelativeLayout.LayoutParams rl3=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rl3.addRule(RelativeLayout.BELOW,2);
		rl3.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		r.addView(hint,rl3);
		LinearLayout l1=new LinearLayout(this);
		l1.setGravity(Gravity.CENTER);
		l1.setOrientation(LinearLayout.VERTICAL);
		l1.setBackgroundResource(R.drawable.background_ui_frame_big);
		l1.setId(4);
		RelativeLayout.LayoutParams rl4=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rl4.addRule(RelativeLayout.BELOW,3);
		rl4.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		
		Button silver_btn=new Button(this);
		silver_btn.setPadding(5, 20, 5, 20);
		silver_btn.setText("1积分购买1百银币");
		silver_btn.setTextSize(25);
		silver_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Example: with mScore 3, a tap adds 100 silver, spends 1 point and leaves mScore
				// at 2 until the next balance callback overwrites it.
				if(mScore>=1){
				    addSilver(100);
				    // Passes this activity as the notifier for the SDK's reply.
				    AppConnect.getInstance(DemonBaseActivity.this).spendPoints(1,DemonBaseActivity.this);
					mScore-=1;
					mDialog
					.setTitle("游戏提示")
					.setPositiveButton("确定",null)
					.setMessage("购买套餐成功!").show();
				}
				else{
					mDialog
					.setTitle("游戏提示")
					.setMessage("积分不足1分,请获取足够积分再次尝试")
					.setPositiveButton("获取积分",new AlertDialog.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							AppConnect.getInstance(DemonBaseActivity.this).showOffers(DemonBaseActivity.this);
						}
					})
					.show();
				}
			}
		});
		l1.addView(silver_btn);
		
		Button gold_btn=new Button(this);
		gold_btn.setPadding(5, 20, 5, 20);
		gold_btn.setText("5积分购买30金币");
		gold_btn.setTextSize(25);
		gold_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Example: with mScore 7, a tap adds 30 gold, spends 5 points and leaves 2; with 4
				// the shortage dialog opens instead.
				if(mScore>=5){
					addGold(30);
					AppConnect.getInstance(DemonBaseActivity.this).spendPoints(5,DemonBaseActivity.this);
					mScore-=5;
					mDialog
					.setTitle("游戏提示")
					.setPositiveButton("确定",null)
					.setMessage("购买套餐成功!").show();
				}
				else{
					mDialog
					.setTitle("游戏提示")
					.setMessage("积分不足5分,请获取足够积分再次尝试")
					.setPositiveButton("获取积分",new AlertDialog.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							AppConnect.getInstance(DemonBaseActivity.this).showOffers(DemonBaseActivity.this);
						}
					})
					.show();
				}
			}
		});
		l1.addView(gold_btn);
				
		
		Button score_btn=new Button(this);
		score_btn.setText("免费获取积分");
		score_btn.setPadding(20, 20, 20, 20);
		score_btn.setTextSize(40);
		score_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens the SDK's app offers, a separate call from the showOffers used in the
				// shortage dialogs.
				AppConnect.getInstance(DemonBaseActivity.this).showAppOffers(DemonBaseActivity.this);
			}
		});
		l1.addView(score_btn);
		
		r.addView(l1,rl4);
		
		setContentView(r);
	}
	/**
	 * Needs a current profile and saves it straight away, so the credit survives even if the
	 * activity closes.
	 */
	public void addGold(int gold) { 
        Profile profile=Globals.profiles.getCurrent();
        profile.setGold(profile.getGold()+gold);
        profile.save();
    } 
	public void addSilver(int silver) { 
        Profile profile=Globals.profiles.getCurrent();
        profile.setSilver(profile.getSilver()+silver);
        profile.save();
    }
	@Override
	protected void onDestroy() {
		AppConnect.getInstance(this).finalize();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// Refreshes the balance each time the screen returns, for example after the user comes
		// back from the offers screen.
		AppConnect.getInstance(this).getPoints(this);//主动获取积分余额
		super.onResume();
	}

	// 积分余额更新回调
	public void getUpdatePoints(String currencyName,int pointsTotal){
		// The callback may not run on the UI thread, so only the field is set here and the label
		// change is posted through handler.
		mScore=pointsTotal;
		handler.post(new Runnable() {
			public void run() {
				score.setText("当前积分:"+mScore);
			}
		});
	}

/**
 * A failed balance request leaves mScore and the label unchanged.
 */
@Override
public void getUpdatePointsFailed(String error) {
}

}
