/*
 * Static wrappers that get the device identifier from com.ta.utdid2.device.UTDevice. They pass it,
 * with the app key and aid code, to the object com.ta.utdid2.a.a.a returns for the context. getAid
 * returns that call's result, while getAidAsync passes the callback along instead.
 */
package com.ut.device;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class UTDevice {

	public static String getUtdid(Context context) {
		AppMethodBeat.i(43473);
		String utdid = com.ta.utdid2.device.UTDevice.getUtdid(context);
		AppMethodBeat.o(43473);
		return utdid;
	}

	public static String getAid(String appKey, String aidCode, Context context) {
		AppMethodBeat.i(43475);
		String ret = com.ta.utdid2.a.a.a(context).a(appKey, aidCode, getUtdid(context));
		AppMethodBeat.o(43475);
		return ret;
	}

	public static void getAidAsync(String appKey, String aidCode, Context context, a callback) {
		AppMethodBeat.i(43477);
		com.ta.utdid2.a.a.a(context).a(appKey, aidCode, getUtdid(context), callback);
		AppMethodBeat.o(43477);
	}
}
