/*
 * Gathers plain int codes and two string settings as constants in a package-private interface.
 * Classes in com.baidu.location can refer to them by name or by implementing the interface. No
 * behavior is attached to the numbers here, and two of them, CODE_K and CODE_BYTE, share the value
 * 1.
 */
package com.baidu.location;

import android.os.Environment;

interface BaiduLocationConstants {

	/**
	 * Interface fields are implicitly public, static and final, so these modifiers add nothing.
	 * The int values are compile-time constants that callers inline, so changing one takes effect
	 * in a class only once that class is recompiled.
	 */
	public final static int CODE_A = 55;
	public final static int CODE_B = 51;
	public final static int CODE_C = 53;
	public final static int CODE_D = 13;
	public final static int CODE_E = 12000;
	public final static int CODE_F = 22;
	public final static int CODE_G = 65;
	public final static int CODE_I = 207;
	public final static int CODE_J = 21;
	
	
	public final static int CODE_K = 1;
	public final static int CODE_L = 61;
	public final static int CODE_M = 64;
	public final static int CODE_N = 5120;
	public final static int CODE_O = 205;
	
	public final static int CODE_P = 11;
	public final static int CODE_LOWER_B = 204;
	public final static int CODE_BYTE = 1;
	public final static int CODE_C3 = 0;
	public final static int CODE_CASE = 43;
	public final static int CODE_CHAR = 26;
	
	public final static int CODE_D3 = 42;
	public final static int CODE_DO2 = 25;
	public final static int CODE_E3 = 52;
	public final static int CODE_ELSE = 12;
	public final static int CODE_F2 = 110;
	public final static int CODE_FOR = 2;
	public final static int CODE_LOWER_G = 31;
	public final static int CODE_GOTO = 14;
	public final static int CODE_P2 = 15;
	
	public final static int CODE_Q2 = 4;
	public final static int CODE_R2 = 63;
	public final static int CODE_S2 = 201;
	public final static int CODE_T2 = 62;
	public final static int CODE_TRY = 92;
	
	public final static int CODE_LOWER_U = 91;
	public final static int CODE_V2 = 71;
	public final static int CODE_VOID = 24;
	public final static int CODE_W2 = 41;
	public final static int CODE_X2 = 81;
	public final static int CODE_LOWER_Y = 56;
	public final static int CODE_LOWER_Z = 54;
	
	public final static int CODE_I2 = 206;
	public final static int CODE_IF = 203;
	public final static int CODE_INT = 111;
	public final static int CODE_J2 = 3;
	public final static int CODE_K2 = 101;
	public final static int CODE_LOWER_L = 57;
	
	public final static int CODE_LONG = 202;
	public final static int CODE_LOWER_M = 28;	
	public final static int CODE_LOWER_N = 23;
	public final static int CODE_NEW = 208;
	public final static int CODE_O2 = 27;
	
	// 百度定位服务名称
	public final static String BAIDU_SERVICE_NAME = "baidu_location_service";

	/**
	 * Unlike the other fields, this is not a compile-time constant. It is computed once, when the
	 * interface is first initialized, from the external storage path at that moment, so a later
	 * change of that path is not reflected.
	 */
	public final static String TEMP_DATA_DIR = Environment.getExternalStorageDirectory().getPath() + "/baidu/tempdata";
}
