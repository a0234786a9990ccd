/*
 * Picks a channel type, reports it to the Baidu statistics service, and returns a map that says
 * whether the build is paid and which payment type it uses. These are joined into a "result"
 * string.
 */
package com.priritro.tv.all.common.utils;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.priritro.tv.all.common.manager.ui.sharedPreferences.SharedPreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class ConfigUtils {
	public static final String BAIDU_APPKEY = "YOUR_BAIDU_APPKEY";
	public static final String[] TYPE = { "Letv", "BSTV", "IOFamily",
			"HuaWei", "Coolchuan", "PPTV", "ObbeTia", "KuKai", "YunOS",
			"TongZhou", "JiShiBenYuan", "HuanWang", "TongFang", "HuNanTelecom",
			"Star", "Suning", "Haier", "YouKu", "AOC", "IJiaTV", "DangBei",
			"360TV", "ShaFa", "Vtion", "7po", "Geeya", "Hisense", "ShanDongGD",
			"Tencent", "CIBN", "doMyBox", "smartPad" ,"XiaoMi","Philips","SMC","ZDPanda",
				"miGu","QHTongFang"};
	public static final boolean[] ISFREE = { true, false };
	public static final String PAYTYPE[] = {"alipay","wap","all"};
	public static Map<String, Object> findIsFree(Context context,Integer i) {
		Map<String, Object> map=new HashMap<String, Object>();
		
		String type;
		
		// Passing -1 picks the fixed entry at index 20 and also stores it under "type". Any other
		// value reads the saved version type and leaves "type" out of the map.
		if(i==-1)
		{
			type = TYPE[20];
			map.put("type",type);
		}else
		{
			type=new SharedPreferencesManager(context).getVersionType();
		}
//判断是否收费
		boolean payFlag = ISFREE[0];

		StatService.setAppKey(BAIDU_APPKEY);
		// The chosen type is reported as the statistics channel on every call, before the map is
		// filled.
		StatService.setAppChannel(context, type, true);
		if(payFlag)
		{
			map.put("isFree", "pay");
			map.put("payType", PAYTYPE[1]);
			// With payFlag true the result is the type, "pay" and "wap" joined by underscores,
			// e.g. "T_pay_wap" for a type T.
			map.put("result", type+"_"+map.get("isFree").toString()+"_"+map.get("payType").toString());
		}else {
			map.put("isFree","free");

			map.put("result", type+"_"+map.get("isFree").toString());
		}
		return map;
		
	}
}
