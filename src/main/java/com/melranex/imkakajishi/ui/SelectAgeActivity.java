/*
 * Lets the user pick a birth date and shows the resulting age while the picker changes: whole
 * years, or months past the last birthday when under one year. The starting date comes from the
 * "birth" extra in yyyy-MM-dd form, or is today when the extra is absent. updateView fills the
 * label once and installs a date listener that recomputes the age and ageMoth fields. doSave then
 * returns the picked date string and those last computed values to the caller through setResult.
 */
package com.melranex.imkakajishi.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.melranex.imkakajishi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectAgeActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA = "birth";
	public static final String RESULT_DATA = "a_result";
	public static final String RESULT_AGE = "a_age";
	public static final String RESULT_MONTH = "a_month";
	private DatePicker dpBirth;
	private TextView tvAge;
	private String birth = null;
	/**
	 * Parsing ignores the count of pattern letters for numbers, so unpadded strings such as
	 * "2015-3-7", built by the listener below, still parse.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private String s_age = "%s岁啦~";
	private String s_age_month = "%s个月啦~";
	/**
	 * age and ageMoth keep the most recently computed values, and doSave sends exactly these back.
	 */
	private int age = 0;
	private int ageMoth = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_age);
		init();
	}

	private void init() {
		birth = getIntent().getStringExtra(EXTRA);
		
		tvAge = (TextView) findViewById(R.id.select_age_age_txt);
		dpBirth = (DatePicker) findViewById(R.id.select_age_date_picker);
		findViewById(R.id.top_bar_complete).setOnClickListener(this);
		updateView();
	}

	
	@SuppressLint("NewApi")
	private void updateView(){
		Date birthDate = null;
		if(birth != null){
			try {
				birthDate = dateFormat.parse(birth);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			birthDate = new Date();
		}
		
		try {
			age = getAge(birthDate);
			// Zero whole years means the child is under one year old, so the label switches to
			// months.
			if (age!=0) {
				tvAge.setText(String.format(s_age, age));
				
			} else {
				// On this first pass ageMoth is only computed when age is 0; otherwise it keeps
				// its previous value until the picker changes.
				ageMoth=getMonth(birthDate);					
				tvAge.setText(String.format(s_age_month, ageMoth));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The picker opens on the birth date split into year, zero-based month and day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(birthDate);
		// setMaxDate exists from API level 11 on; it caps the picker at the current moment so no
		// future birth date can be chosen.
		if (Build.VERSION.SDK_INT >= 11) {
			dpBirth.setMaxDate(new Date().getTime());
		}
		dpBirth.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, so one is added to match the yyyy-MM-dd format the
				// parser expects.
				String str = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
				try {
					Date birth = dateFormat.parse(str);
					age = getAge(birth);
					ageMoth=getMonth(birth);
					if (age!=0) {
						tvAge.setText(String.format(s_age,age));
					} else {
						tvAge.setText(String.format(s_age_month, ageMoth));
					}

				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds the date string without zero padding, e.g. year 2015, picker month 2, day 7 gives
	 * "2015-3-7".
	 */
	public void doSave(){
		int y = dpBirth.getYear();
		int m = dpBirth.getMonth();
		int d = dpBirth.getDayOfMonth();
		String result = y+"-"+(m+1)+"-"+d;

		Intent intent = new Intent();
		intent.putExtra(RESULT_DATA, result);
		intent.putExtra(RESULT_AGE, age);
		intent.putExtra(RESULT_MONTH, ageMoth);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_complete:
			doSave();
			break;
		}
	}

	/**
	 * Whole years from birthDay to now; throws if birthDay is after now. One year is taken off
	 * while the birthday is not yet reached this year, e.g. birth month 5, current month 3: year
	 * difference minus 1.
	 */
	public int getAge(Date birthDay) throws Exception {  
		Calendar cal = Calendar.getInstance();

		if (cal.getTime().before(birthDay)) {
			throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");  
		}

		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH)+1;
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH)+1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

		int age = yearNow - yearBirth;

		// Example: now month 6 day 10, birth month 6 day 15: same month with the day not yet
		// reached, so the year difference drops by one.
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;
				}
			} else {
				age--;
			}
		}
		return age;
	}
	
	/**
	 * Months since the birthday's month and day last came round, in the range 0 to 11. Only month
	 * and day are compared; years are left to getAge.
	 */
	public int getMonth(Date birthDay) throws Exception {  
		Calendar cal = Calendar.getInstance();   
		if (cal.before(birthDay)) {  
			throw new IllegalArgumentException(  
				"The birthDay is before Now.It's unbelievable!");  
		}  
		int monthNow = cal.get(Calendar.MONTH)+1;  
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);  
		cal.setTime(birthDay);  
		int monthBirth = cal.get(Calendar.MONTH)+1;  
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH); 
		int ageMonth;
		if (monthBirth<monthNow) {
			ageMonth=monthNow-monthBirth;
			if (dayOfMonthBirth>dayOfMonthNow) {
				ageMonth--;
			}
		}else{
			// Example: birth month 5 day 20, now month 3 day 10: 12-(5-3) is 10, then 9 because
			// day 20 is still ahead.
			ageMonth=12-(monthBirth-monthNow);
			if (dayOfMonthBirth>dayOfMonthNow) {
				ageMonth--;
			}
		}
		// The modulo turns the same-month, day-reached case, where 12-0 is 12, into 0.
		return ageMonth % 12;
	}

}
