/*
 * Home-screen fragment that inflates the main layout, listens to its four buttons and turns each
 * click into a string command sent through HomeActivity's shared instance. The park state is read
 * from ServiceActivity's shared instance, and parked() redraws the set and locate buttons to match
 * it. The fragment also publishes itself through a static instance.
 */
package com.rennobex.parkmenow.modules;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.rennobex.parkmenow.HomeActivity;
import com.rennobex.parkmenow.R;
import com.rennobex.parkmenow.ServiceActivity;

public class Main extends Fragment implements View.OnClickListener {

	/**
	 * Assigned only in onCreateView, so getInstance returns null until a view has been created,
	 * and afterwards the fragment that most recently built its view.
	 */
	static private Main instance = null;
	
	static public Main getInstance() {
		return instance;
	}
	
	View rootView = null;

	ImageButton btn_exit = null;
	ImageButton btn_parking = null;
	ImageButton btn_set = null;
	ImageButton btn_locate = null;
	LinearLayout btn_locate_gray = null;
	
	public Main() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		instance = this;
		super.onCreate(savedInstanceState);

		// 创建View
		rootView = inflater.inflate(R.layout.home, container, false);
		
		btn_exit = (ImageButton) rootView.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);

		btn_parking = (ImageButton) rootView.findViewById(R.id.btn_parking);
		btn_parking.setOnClickListener(this);
		
		btn_set = (ImageButton) rootView.findViewById(R.id.btn_set);
		btn_set.setOnClickListener(this);

		btn_locate = (ImageButton) rootView.findViewById(R.id.btn_locate);
		btn_locate.setOnClickListener(this);
		
		btn_locate_gray = (LinearLayout) rootView.findViewById(R.id.btn_locate_gray);
		
		// Shows the current park state at once; with no ServiceActivity instance, the layout's
		// default button look is kept.
		if (ServiceActivity.getInstance() != null) {
			parked(ServiceActivity.getInstance().isPositioned());
		}
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (btn_exit.equals(v)) {
			HomeActivity.getInstance().sendCmd("exit", null);
		}
		// The set button toggles: "park" when not positioned, otherwise "unpark", and sendCmd's
		// result is cast to Boolean and unboxed into parked().
		if (btn_set.equals(v) && ServiceActivity.getInstance() != null) {
			
			if (!ServiceActivity.getInstance().isPositioned()) 
				parked((Boolean) HomeActivity.getInstance().sendCmd("park", null));
			else 
				parked((Boolean) HomeActivity.getInstance().sendCmd("unpark", null));

		}
		// Locating is sent only while a position is stored; otherwise the click does nothing.
		if (btn_locate.equals(v) && ServiceActivity.getInstance() != null && ServiceActivity.getInstance().isPositioned()) {
			HomeActivity.getInstance().sendCmd("find", null); 
		}			
		if (btn_parking.equals(v)) {
			HomeActivity.getInstance().sendCmd("map", null);
		}
	}

	/**
	 * The button fields must already be bound by onCreateView. True shows the focused image and
	 * hides the gray overlay on locate; false reverses both.
	 */
	public void parked(boolean park) {
		if (!park) {
			btn_set.setImageResource(R.drawable.btn);
			btn_locate_gray.setVisibility(View.VISIBLE);
		}
		else {
			btn_set.setImageResource(R.drawable.btn_focused);
			btn_locate_gray.setVisibility(View.INVISIBLE);
		}
	}

}
