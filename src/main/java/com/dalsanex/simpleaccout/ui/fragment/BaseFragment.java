/*
 * Base fragment that offers login and membership checks against the current LeanCloud user.
 * isUserLogin only tests whether a current user exists. isVip reads the user's vipStartTime and
 * vipEndTime fields, each of which may be a Date, a millisecond Long or a String, and compares
 * them with the present time. getVipType builds on isVip to tell a membership with an end time
 * from an open-ended one.
 */
package com.dalsanex.simpleaccout.ui.fragment;

import androidx.fragment.app.Fragment;

import cn.leancloud.LCUser;
import cn.leancloud.utils.StringUtil;

import com.dalsanex.simpleaccout.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BaseFragment extends Fragment {

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public boolean isUserLogin(){
		LCUser leanCloudUser = LCUser.getCurrentUser();
		return leanCloudUser != null;
	}

	protected boolean isVip() {
		LCUser leanCloudUser = LCUser.getCurrentUser();
		if(leanCloudUser==null){
			return false;
		}
		// Formatting now and parsing it back with the same GMT+08 format gives the current instant
		// truncated to whole seconds.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		String nowDate = df.format(new Date());
		Date startVipTime = null,endVipTime =null,mNowDate = null;
		try {
			if(leanCloudUser.get("vipStartTime")!=null) {
				Object startVipTimeObj = leanCloudUser.get("vipStartTime");
				if (startVipTimeObj instanceof Date){
					startVipTime = (Date)startVipTimeObj;
				}else if(startVipTimeObj instanceof Long){
					startVipTime = new Date((Long) startVipTimeObj);
				}else if(startVipTimeObj instanceof String){
					// Strings made only of digits are read as epoch milliseconds; any other string
					// goes to DateUtils.leancloudDateFromString.
					if(StringUtil.isDigitString(startVipTimeObj.toString())) {
						startVipTime = new Date(Long.parseLong(startVipTimeObj.toString()));
					}else{
						startVipTime = DateUtils.leancloudDateFromString(startVipTimeObj.toString());
					}
				}
			}
			if(leanCloudUser.get("vipEndTime")!=null) {
				Object endVipTimeObj = leanCloudUser.get("vipEndTime");
				if (endVipTimeObj instanceof Date){
					endVipTime = (Date) endVipTimeObj;
				}else if(endVipTimeObj instanceof Long){
					endVipTime = new Date((Long) endVipTimeObj);
				}else if(endVipTimeObj instanceof String){
					if(StringUtil.isDigitString(endVipTimeObj.toString())) {
						endVipTime = new Date(Long.parseLong(endVipTimeObj.toString()));
					}else{
						endVipTime = DateUtils.leancloudDateFromString(endVipTimeObj.toString());
					}
				}
			}
			mNowDate = df.parse(nowDate);
			if(startVipTime==null&&endVipTime==null){
				return false;
			}
			// start time is allowed 30 seconds of tolerance
			boolean leStartTime = startVipTime != null && mNowDate.getTime() - (startVipTime.getTime()-30*1000) > 0;
			boolean lsEndTime = false;
			// A missing end time means the membership never expires.
			if(endVipTime==null){
				lsEndTime = true;
			}else{
				lsEndTime = endVipTime.getTime() - mNowDate.getTime() > 0;
			}
			if(leStartTime&&lsEndTime){
				return true;
			}else{
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	public int getVipType(){
		if(isVip()){
			LCUser leanCloudUser = LCUser.getCurrentUser();
			// isVip has already returned true, so a current user exists here. A result of 1 means
			// an end time is set, and 2 means there is none.
			if(leanCloudUser.get("vipEndTime")!=null) {
				return 1;
			}else{
				return 2;
			}
		}else{
			return 0;
		}
	}

}
